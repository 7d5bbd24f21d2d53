#!/bin/bash
# Compile app + library resources with Debian's aapt (aapt1) against framework-res (API 29)
# into one resource table for package no.telenor.sync, R.java for the app and every library
# package (--extra-packages, same ids), and target/resources.ap_ for Robolectric.
set -euo pipefail
FW=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
FW_API=29
T=target
rm -rf $T/lib-res $T/generated-sources/r; mkdir -p $T/lib-res $T/generated-sources/r
# attrs that the API-29 framework knows
[ -s $T/fw-attrs.txt ] || aapt dump resources "$FW" | sed -n 's/.*android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > $T/fw-attrs.txt
S=(); PK=()
for d in $T/aars/*/; do
  n=$(basename $d)
  # an R class is needed for every library whose R.txt is non-empty (old AARs without res/ too)
  if [ -s $d/R.txt ] || [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    PK+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
  fi
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] || continue
  cp -r $d/res $T/lib-res/$n
  # 1) drop dirs qualified for APIs newer than framework-res (-v30+): they use attrs aapt1 cannot resolve
  for q in $T/lib-res/$n/*-v*; do
    v=$(basename $q | sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p'); if [ -n "$v" ] && [ "$v" -gt $FW_API ]; then rm -rf "$q"; fi
  done
  # 2) aapt2-only shorthand <id name="x"/> -> <item name="x" type="id"/>
  find $T/lib-res/$n -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g'
  # 3) aapt1 refuses a format on a framework attr inside a styleable (constraintlayout)
  find $T/lib-res/$n -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
  S+=(-S $T/lib-res/$n)
done
# 4) framework attrs newer than API 29 used in <declare-styleable>: android:X -> local attr android_X
#    (keeps the R.styleable.Foo_android_X field the library code reads; the attr simply never matches)
mkdir -p $T/lib-res/_compat/values
{ echo '<resources>'
  grep -rhoE '<attr name="android:[A-Za-z0-9_]+"' $T/lib-res | sed -E 's/.*android:([A-Za-z0-9_]+)"/\1/' | sort -u | while read a; do
    if ! grep -qx "$a" $T/fw-attrs.txt; then
      echo "  <attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction|enum|flags\"/>" 
      grep -rlE "<attr name=\"android:$a\"" $T/lib-res | xargs -r sed -i -E "s#<attr name=\"android:$a\"#<attr name=\"android_$a\"#g"
      echo "aapt.sh: framework attr android:$a (API > $FW_API) mapped to local attr android_$a" >&2
    fi
  done
  echo '</resources>'; } > $T/lib-res/_compat/values/compat_attrs.xml
S+=(-S $T/lib-res/_compat)
# the app's R is also read under the package names of its former modules, which files import
PK+=(app com.telvivik.mobile se.melterel.contactsynclibrary se.melterel.contactsync.telenorcommonlibrary)
IFS=:; EXTRA="$(printf '%s\n' "${PK[@]}" | sort -u | paste -sd:)"; unset IFS
aapt package -f -m --auto-add-overlay --min-sdk-version 24 --target-sdk-version 35 \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets -I "$FW" \
  -J $T/generated-sources/r --extra-packages "$EXTRA" --output-text-symbols $T \
  -F $T/resources.ap_
echo "aapt.sh: $(find $T/generated-sources/r -name R.java | wc -l) R.java files, $(stat -c %s $T/resources.ap_) bytes resources.ap_"
# Robolectric (binary resources) reads com/android/tools/test_config.properties from the test class path
P=$T/test-classes/com/android/tools; mkdir -p $P src/main/assets
B=$(pwd)
cat > $P/test_config.properties <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=no.telenor.sync
EOP
