/*
 * Turns the login SDK's signed ID token and its current access token into the app's
 * ConnectIdToken. The payload segment of each JWT is base64url-decoded and mapped to an object by
 * Jackson. The ID token supplies the subject and the preferred username, and the access token
 * supplies the connect ID from its extsub claim. If the ID token cannot be read, the result is an
 * empty raw token. If the access token cannot be read, the whole conversion returns null.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain.connect;

import android.util.Base64;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrimex.connect.ConnectSdk;
import com.talrimex.connect.id.IdToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import kotlin.text.Charsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.entity.ConnectIdToken;
import se.melterel.contactsync.telenorcommonlibrary.entity.ConnectIdTokenRaw;
import se.melterel.contactsync.telenorcommonlibrary.entity.TelenorAccessToken;
import se.melterel.contactsync.telenorcommonlibrary.entity.TokenParts;
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser;

public class ConnectDomainConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectDomainConverter.class);
    private final ObjectMapper mObjectMapper;
    private final PhoneNumberParser mPhoneNumberParser;

    public ConnectDomainConverter(ObjectMapper objectMapper, PhoneNumberParser phoneNumberParser){
        mObjectMapper = objectMapper;
        mPhoneNumberParser = phoneNumberParser;
    }

    /**
     * Returns null when the SDK's access token cannot be decoded, so callers must check for it. A
     * bad ID token never leads to null here, because its parser falls back to an empty object.
     */
    public ConnectIdToken toConnectIdToken(IdToken idToken) {
        ConnectIdTokenRaw raw = toConnectIdTokenRaw(idToken);

        // The preferred username fills both the display name and the user name.
        String name           = raw.getPreferredUsername();
        Optional<TelenorAccessToken> accessToken = getTelenorAccessToken(ConnectSdk.getAccessToken());
        if (!accessToken.isPresent()) {
            return null;
        }
        String connectId      = accessToken.get().getExtsub();
        String telenorIdPlus  = raw.getSub();
        String phoneNumber    = "";
        String username       = raw.getPreferredUsername();

        ConnectIdToken retVal = new ConnectIdToken();
        retVal.setConnectId(connectId);
        retVal.setTelenorIdPlusId(telenorIdPlus);
        retVal.setDisplayName(name);
        retVal.setPhoneNumber(phoneNumber);
        retVal.setUserName(username);
        return retVal;
    }

    public Optional<TelenorAccessToken> getTelenorAccessToken(String accessToken) {
        // TokenParts splits the token first. If that split yields nothing, or the payload cannot
        // be read, flatMap leaves the result empty.
        return TokenParts.getTokenParts(accessToken).flatMap(this::convertToTelenorAccessToken);
    }

    private String base64UrlDecode(String input) {
        // URL_SAFE decodes the '-' and '_' alphabet that JWT segments use; the bytes are then read
        // as UTF-8 JSON text.
        byte[] decodedInput = Base64.decode(input, Base64.URL_SAFE);
        return new String(decodedInput, Charsets.UTF_8);
    }

    private Optional<TelenorAccessToken> convertToTelenorAccessToken(TokenParts tokenParts) {
        try {
            final String payload = base64UrlDecode(tokenParts.getPayload());
            final TelenorAccessToken token = mObjectMapper.readValue(payload, TelenorAccessToken.class);
            return Optional.of(token);
        } catch (IOException e) {
            LOGGER.warn("Failed to read Telenor Access Token due to: {}.", e.getMessage());
            return Optional.empty();
        }
    }

    private ConnectIdTokenRaw toConnectIdTokenRaw(IdToken idToken) {
        try {
            // A token with no '.' makes pieces[1] throw an index error. That error is caught by
            // the last Exception branch like any other failure, so nothing here propagates.
            String jsonConnectToken = decodeConnectIdTokenReponse(idToken.getSerializedSignedJwt());
            return mObjectMapper.readValue(jsonConnectToken, ConnectIdTokenRaw.class);
        } catch (JsonParseException e) {
            LOGGER.debug("Failed to parse json");
            e.printStackTrace();
        } catch (JsonMappingException e) {
            LOGGER.debug("Failed to map json");
            e.printStackTrace();
        } catch (IOException e) {
            LOGGER.debug("General IO failure");
            e.printStackTrace();
        } catch (Exception e) {
            LOGGER.debug("General failure");
            e.printStackTrace();
        }
        // The empty fallback lets toConnectIdToken read fields without a null check on the raw
        // token itself.
        return new ConnectIdTokenRaw();
    }

    private String decodeConnectIdTokenReponse(String payload) {
        // A compact JWS is header.payload.signature, so index 1 is the payload. The dot is escaped
        // because split takes a regex.
        String[] pieces = payload.split("\\.");
        return getJsonFromSerializedSignedJwt(pieces[1]);
    }

    private String getJsonFromSerializedSignedJwt(String serializedSignedJwt) {
        byte[] data = Base64.decode(serializedSignedJwt, Base64.URL_SAFE);
        return new String(data, StandardCharsets.UTF_8);
    }
}
