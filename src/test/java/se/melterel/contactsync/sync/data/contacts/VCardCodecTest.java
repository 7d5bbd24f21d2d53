package se.melterel.contactsync.sync.data.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.melterel.contactsync.sync.data.contacts.util.Base64Codec;
import se.melterel.contactsync.sync.data.contacts.util.QuotedPrintableCodec;
import se.melterel.contactsync.sync.data.contacts.vcardparser.VCardParser;
import se.melterel.contactsync.sync.data.contacts.vcardparser.VCardRow;

/** The vCard rules that the contact sync reads and writes contacts with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // plain rules: no need to start the app
public class VCardCodecTest {

  private static final String VCARD = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Doe;John;;;\r\n"
      + "item1.EMAIL;TYPE=INTERNET:john@example.com\r\nTEL;TYPE=CELL,VOICE:+4790000000\r\n"
      + "NOTE:long\r\n text\r\nitem2.X-UNKNOWN:dropped\r\nEND:VCARD\r\n";

  @Test
  public void parsesRowsParametersFoldsAndGroups() {
    List<VCardRow> rows = VCardParser.parseVCard(VCARD);
    List<String> tags = new ArrayList<>();
    for (VCardRow row : rows) {
      tags.add(row.getTag());
    }
    // grouped rows lose their group prefix and go in before END; unknown grouped tags are dropped
    assertEquals(Arrays.asList("BEGIN", "VERSION", "N", "TEL", "NOTE", "EMAIL", "END"), tags);
    assertEquals("longtext", rows.get(4).getValue());
    assertEquals("TYPE", rows.get(3).getParameters().get(0).getType());
    assertEquals(Arrays.asList("CELL", "VOICE"), rows.get(3).getParameters().get(0).getValues());
    assertArrayEquals(new String[] {"Doe", "John", "", "", ""}, rows.get(2).getValueSplitBySemiColon());
    assertThrows(IllegalArgumentException.class, () -> VCardParser.parseVCard("  "));
  }

  @Test
  public void escapesValuePartsAndCommas() {
    VCardRow row = new VCardRow("N");
    row.setValueParts(Arrays.asList("a;b", "c"));
    assertEquals("a\\;b;c", row.getValue());
    assertArrayEquals(new String[] {"a;b", "c"}, row.getValueSplitBySemiColon());
    row.setValue("x,y");
    assertEquals("x\\,y", row.getEscapedValue());
    row.setValue("x\\,y");
    assertEquals("x,y", row.getValue());
  }

  @Test
  public void quotedPrintableRoundTripAndErrors() throws IOException {
    assertFalse(QuotedPrintableCodec.needsQuotedPrintableEncoding("plain text"));
    assertTrue(QuotedPrintableCodec.needsQuotedPrintableEncoding("a;b"));
    assertTrue(QuotedPrintableCodec.needsQuotedPrintableEncoding("\u00c5se"));
    String encoded = QuotedPrintableCodec.encode("\u00c5se; x=1", "UTF-8");
    assertEquals("=C3=85se=3B=20x=3D1", encoded);
    assertEquals("\u00c5se; x=1", QuotedPrintableCodec.decode(encoded, "UTF-8"));
    assertEquals("\u00c5", QuotedPrintableCodec.decode("=C3=85", "no-such-charset"));
    assertThrows(IOException.class, () -> QuotedPrintableCodec.decode("=G1", "UTF-8"));
  }

  @Test
  public void base64PhotoValues() {
    assertEquals("", Base64Codec.encode("  "));
    assertEquals("aGVq", Base64Codec.encode("hej"));
    VCardRow photo = new VCardRow("PHOTO");
    byte[] body = "\u00ff\u0000png".getBytes(StandardCharsets.ISO_8859_1);
    photo.setBase64EncodedBinaryValue(body);
    assertTrue(photo.getParameters().get(0).isBase64Encoding());
    assertArrayEquals(body, photo.getBase64DecodedBinaryValue());
  }
}
