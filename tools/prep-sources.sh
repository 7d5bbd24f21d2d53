#!/bin/bash
# Copies src/main/java to target/build-src, less the files named in build/excluded-sources.txt
# (one path under src/main/java a line; '#' starts a comment), then the stand-ins' sources
# (stubs/*/java). kapt, kotlinc and javac read target/build-src.
set -euo pipefail
OUT=target/build-src
rm -rf $OUT; mkdir -p target
cp -r src/main/java $OUT
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' build/excluded-sources.txt | while read -r f; do
  [ -e "src/main/java/$f" ] || { echo "prep-sources: no such file: $f" >&2; exit 1; }
  rm "$OUT/$f"
done
for d in stubs/*/java; do if [ -d "$d" ]; then cp -r "$d"/. $OUT/; fi; done
echo "prep-sources: $(find $OUT -type f | wc -l) source files in the build"
