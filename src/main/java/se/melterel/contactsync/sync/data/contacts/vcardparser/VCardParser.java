/*
 * Turns the text of one vCard into a flat list of VCardRow objects. VCardLineIterator supplies
 * unfolded logical lines, and each is split into a tag, semicolon-separated parameters and the
 * value after the first colon. Rows whose tag contains a dot are collected per group prefix, then
 * rebuilt with the prefix removed, kept only if the bare tag is in VCardTags, and inserted before
 * the last ungrouped row. No state is kept between calls.
 */
package se.melterel.contactsync.sync.data.contacts.vcardparser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.data.contacts.VCardTags;

public final class VCardParser {

  private static final Logger LOGGER = LoggerFactory.getLogger(VCardParser.class);
  private static final String TAG_GROUP_DELIMITER = ".";
  private static final Pattern PARAMETER_SPLIT_PATTERN = Pattern.compile(VCardLineIterator.DELIMITER_PARAMETER);
  private static final int TYPE_AND_VALUE_LENGTH = 2;

  private VCardParser() {}

  /**
   * Throws IllegalArgumentException for blank text. Rows keep their input order, except grouped
   * rows, which end up just before the final row.
   */
  public static List<VCardRow> parseVCard(String vcardText) {
    if (StringUtils.isBlank(vcardText)) {
      throw new IllegalArgumentException("vCard string must not be blank");
    }
    List<VCardRow> vcardRowsToReturn = new ArrayList<>();
    Map<String, List<VCardRow>> vcardGroups = new HashMap<>();
    // try-with-resources closes the iterator; a failure on close is only logged, and the rows
    // parsed so far are still returned.
    try (VCardLineIterator lineIterator = new VCardLineIterator(new StringReader(vcardText))) {
      while (lineIterator.hasNext()) {
        VCardRow vcardRow = parseVCardRow(lineIterator.next());
        // A tag such as item1.EMAIL counts as grouped because it contains a dot; such rows are
        // held back in the map instead of being added directly.
        if (isVCardRowPartOfAGroup(vcardRow)) {
          addVCardGroupToMap(vcardGroups, vcardRow);
        } else {
          vcardRowsToReturn.add(vcardRow);
        }
      }
    } catch (IOException e) {
      LOGGER.warn("Failed to close VCard line iterator due to: {}.", e.getMessage());
    }

    List<VCardRow> parsedGroupedVCards = parseGroupedVCardsToSingleVCardRow(vcardGroups);
    // The insert index size() - 1 assumes at least one ungrouped row was collected; with an empty
    // list this insert and the get(0) below throw IndexOutOfBoundsException.
    if (!parsedGroupedVCards.isEmpty()) {
      // Insert the grouped rows before the last row so that the last row stays last.
      vcardRowsToReturn.addAll(vcardRowsToReturn.size() - 1, parsedGroupedVCards);
    }

    VCardRow beginRow = vcardRowsToReturn.get(0);
    VCardRow endRow = vcardRowsToReturn.get(vcardRowsToReturn.size() - 1);
    return vcardRowsToReturn;
  }

  /**
   * Trace for "TEL;TYPE=work,voice:+46 123": value ":+46 123", type "TEL;TYPE=work,voice", value
   * becomes "+46 123", tag "TEL", and ";TYPE=work,voice" goes to parseParameters. The value starts
   * at the first colon, so replaceOnce removes exactly that tail, and the tag is a prefix of type,
   * so the second replaceOnce removes it from the start.
   */
  private static VCardRow parseVCardRow(String row) {
    row = row.trim();
    String value = extractTagValueWithDelimiter(row);
    String type = StringUtils.replaceOnce(row, value, "");
    value = removeFirstCharacterIfDelimiter(value);
    String vcardType = extractTagName(type);
    type = StringUtils.replaceOnce(type, vcardType, "");
    List<VCardRowParameter> parameters = parseParameters(type);
    VCardRow vCardRow = new VCardRow(vcardType, value);
    vCardRow.setParameters(parameters);
    return vCardRow;
  }

  /**
   * TYPE_AND_VALUE_LENGTH / 2 is 1, so exactly one leading ';' or ':' is removed.
   */
  private static String removeFirstCharacterIfDelimiter(String value) {
    if (StringUtils.startsWithAny(value, VCardLineIterator.DELIMITER_PARAMETER, VCardLineIterator.DELIMITER_VALUE)) {
      value = value.substring(TYPE_AND_VALUE_LENGTH / 2);
    }
    return value;
  }

  /**
   * Returns the text from the first ':' inclusive; the row is expected to contain a colon.
   */
  private static String extractTagValueWithDelimiter(String vcardTag) {
    int indexOf = StringUtils.indexOf(vcardTag, VCardLineIterator.DELIMITER_VALUE);
    return vcardTag.substring(indexOf);
  }

  private static String extractTagName(String type) {
    int index = StringUtils.indexOf(type, VCardLineIterator.DELIMITER_PARAMETER);
    if (index != -1) {
      type = type.substring(0, index);
    }
    return type;
  }

  /**
   * Each ';'-separated piece becomes one parameter: "TYPE=work,voice" gives key TYPE with values
   * [work, voice], while a bare "PREF" gives a null key with values [PREF]. A piece with more than
   * one '=' also gets a null key and keeps its first segment as the value. With no parameters the
   * input is empty and the split yields one empty string, so one parameter with a null key and
   * value [""] is still added.
   */
  private static List<VCardRowParameter> parseParameters(String parameters) {
    List<VCardRowParameter> vCardRowParameters = new ArrayList<>();
    String strippedParametersOfDelimiter = removeFirstCharacterIfDelimiter(parameters);
    String[] splitByDelimiter = PARAMETER_SPLIT_PATTERN.split(strippedParametersOfDelimiter);
    for (String parameter : splitByDelimiter) {
      String[] keyAndValue = parameter.split("=");
      String key = keyAndValue[0];
      String value = key;
      if (keyAndValue.length == TYPE_AND_VALUE_LENGTH) {
        value = keyAndValue[1];
      } else {
        key = null;
      }

      String[] parameterSplitByComma = value.split(",");
      vCardRowParameters.add(new VCardRowParameter(key, Arrays.asList(parameterSplitByComma)));
    }
    return vCardRowParameters;
  }

  private static void addVCardGroupToMap(Map<String, List<VCardRow>> vCardGroups, VCardRow vcardRow) {
    // StringUtils.split treats the dot as a separator, so item1.EMAIL is grouped under item1; rows
    // within one group keep their input order.
    String groupName = StringUtils.split(vcardRow.getTag(), TAG_GROUP_DELIMITER)[0];
    if (vCardGroups.containsKey(groupName)) {
      vCardGroups.get(groupName).add(vcardRow);
    } else {
      List<VCardRow> vcardRowList = new ArrayList<>();
      vcardRowList.add(vcardRow);
      vCardGroups.put(groupName, vcardRowList);
    }
  }

  private static boolean isVCardRowPartOfAGroup(VCardRow vcardRow) {
    return vcardRow.getTag().contains(TAG_GROUP_DELIMITER);
  }

  /**
   * Strips the group prefix and dot from each tag and keeps the row only when the bare tag is in
   * VCardTags.getAllTagNames(); other grouped rows are dropped. Groups are visited in HashMap
   * order, so the order between groups is not fixed. The parameter list is shared with the source
   * row, not copied.
   */
  private static List<VCardRow> parseGroupedVCardsToSingleVCardRow(Map<String, List<VCardRow>> vCardGroups) {
    List<VCardRow> vcardRows = new ArrayList<>();
    for (Map.Entry<String, List<VCardRow>> vcardGroupEntry : vCardGroups.entrySet()) {
      for (VCardRow vCardGroupItem : vcardGroupEntry.getValue()) {
        String tag = StringUtils.replaceOnce(vCardGroupItem.getTag(), vcardGroupEntry.getKey() + TAG_GROUP_DELIMITER, "");
        if (VCardTags.getAllTagNames().contains(tag)) {
          VCardRow vCardRow = new VCardRow(tag, vCardGroupItem.getValue());
          vCardRow.setParameters(vCardGroupItem.getParameters());
          vcardRows.add(vCardRow);
        }
      }
    }

    return vcardRows;
  }
}
