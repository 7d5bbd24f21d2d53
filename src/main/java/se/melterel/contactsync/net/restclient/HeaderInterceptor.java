package se.melterel.contactsync.net.restclient;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import se.melterel.contactsync.repository.DeviceRepository;

/**
 * Names the app and the handset to the REST backend: each request carries the device's user agent.
 */
public class HeaderInterceptor implements Interceptor {

    private final DeviceRepository mDeviceRepository;

    public HeaderInterceptor(DeviceRepository deviceRepository) {
        mDeviceRepository = deviceRepository;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", mDeviceRepository.loadDevice().getUserAgent())
                .build());
    }
}
