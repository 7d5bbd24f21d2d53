/*
 * Registry that maps classes to encoding and decoding strategies. encode picks a strategy by the
 * object's runtime class and decode by the class the caller asks for; if no strategy is found,
 * either method throws IllegalArgumentException.
 */
package se.melterel.contactsync.sync.data.contacts.encode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import se.melterel.contactsync.sync.rpc.IItem;

public class EncodingContext {

    private final Map<Class<?>, EncodingStrategy<?>> mEncodingStrategies = new HashMap<>();
    private final Map<Class<?>, DecodingStrategy<?>> mDecodingStrategies = new HashMap<>();

    public EncodingContext() {
    }

    public void addEncodingStrategy(Class<?> clazz, EncodingStrategy<?> encodingStrategy) {
        // Registering a second strategy for the same class replaces the first one.
        mEncodingStrategies.put(clazz, encodingStrategy);
    }

    public void addDecodingStrategy(Class<?> clazz, DecodingStrategy<?> decodingStrategy) {
        mDecodingStrategies.put(clazz, decodingStrategy);
    }

    @SuppressWarnings("unchecked")
    public <T> IItem encode(T object) throws IOException {
        @SuppressWarnings("rawtypes")
        EncodingStrategy encodingStrategy = mEncodingStrategies.get(object.getClass());
        if (encodingStrategy != null) {
            return encodingStrategy.encode(object);
        } else {
            throw new IllegalArgumentException("No encoding strategy found for " + object.getClass());
        }
    }

    @SuppressWarnings("unchecked")
    public <T>T decode(Class<T> myClass, IItem iItem) throws IOException {
        @SuppressWarnings("rawtypes")
        DecodingStrategy decodingStrategy = mDecodingStrategies.get(myClass);
        if (decodingStrategy != null) {
            // This cast is not checked at runtime; if a strategy returns some other type, the
            // ClassCastException appears at the caller instead.
            return (T) (decodingStrategy.decode(iItem));
        } else {
            throw new IllegalArgumentException("No decoding strategy found for " + myClass);
        }
    }

}
