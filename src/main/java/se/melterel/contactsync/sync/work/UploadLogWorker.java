/*
 * Collects the ".log" files in the log directory into one gzip archive and uploads it for the
 * signed-in user as a WorkManager job. startWork hands the work to the background executor.
 * startWorker reads the user, builds the archive through readAndCompressLogFiles, then either
 * fails the job or posts the archive through the repository. The Retrofit callback resolves the
 * job's future in handleResponse, which also deletes the archive. Each path sets the completer
 * once, with failure, success or retry.
 */
package se.melterel.contactsync.sync.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.repository.MobicalRepository;

public class UploadLogWorker extends ListenableWorker {

	private static final Logger LOGGER = LoggerFactory.getLogger(UploadLogWorker.class);
	/**
	 * Chunk size in bytes used when copying each log file into the archive.
	 */
	private static final int BUFFER_SIZE = 1024;

	private final SyncSettingsDataStore syncSettingsDataStore;
	private final MobicalRepository mobicalRepository;
	/**
	 * Directory scanned for ".log" files; the archive Mobical.log.gz is written here too.
	 */
	private final File logDirectory;

	public UploadLogWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams, SyncSettingsDataStore syncSettingsDataStore,
						   MobicalRepository mobicalRepository, File logDirectory) {
		super(appContext, workerParams);
		this.syncSettingsDataStore = syncSettingsDataStore;
		this.mobicalRepository = mobicalRepository;
		this.logDirectory = logDirectory;
	}

	@NonNull
	@Override
	public ListenableFuture<Result> startWork() {
		return CallbackToFutureAdapter.getFuture(completer -> {
			// Runs on the background executor because startWorker blocks on blockingFirst and on file I/O.
			// The completer is set later, from that thread or from the upload callback.
			getBackgroundExecutor().execute(() -> startWorker(completer));
			return null;
		});
	}

	/**
	 * blockingFirst waits for the first user the data store emits. The archive is built before the
	 * login check, so a logged-out run still rewrites it on disk before reporting failure.
	 */
	protected void startWorker(CallbackToFutureAdapter.Completer<Result> completer) {
		MobicalUser mobicalUser = syncSettingsDataStore.getMobicalUser().blockingFirst();
		Optional<File> optionalCompressedLogFile = readAndCompressLogFiles();

		if (mobicalUser.isLoggedOut()) {
			LOGGER.info("User is not logged in. Will mark client log worker result as failure.");
			completer.set(Result.failure());
			return;
		}

		if (optionalCompressedLogFile.isPresent()) {
			LOGGER.info("Will upload log file: {}.", optionalCompressedLogFile.get().getName());
			uploadClientLogFile(mobicalUser.getUserId(), optionalCompressedLogFile.get(), completer);
		} else {
			LOGGER.warn("Failed to find log file to upload to server.");
			completer.set(Result.failure());
		}
	}

	/**
	 * enqueue returns at once, and the job keeps running until Retrofit calls onResponse or
	 * onFailure; both end in handleResponse. onFailure passes a null response, so handleResponse
	 * treats it like an error status.
	 */
	void uploadClientLogFile(String userId, File clientLogFile, CallbackToFutureAdapter.Completer<Result> completer) {
		mobicalRepository.postClientLog(userId, clientLogFile).enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				handleResponse(response, completer, clientLogFile);
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t) { // onFailure is called when we have bad internet connection, DNS match is wrong, read/write timeout happens
				handleResponse(null, completer, clientLogFile);
			}
		});
	}

	/**
	 * Opens the archive in append mode and wraps it in a new GZIPOutputStream, so each call adds
	 * its own complete gzip member and the archive becomes a chain of members, which standard gzip
	 * readers decompress as one stream. An IOException is only logged, and the loop in
	 * readAndCompressLogFiles moves on to the next file.
	 */
	private void appendLogFileToCompressedLogFile(File compressedLogFile, File logFile) {
		try (GZIPOutputStream compressedLogFileOutputStream = new GZIPOutputStream(new FileOutputStream(compressedLogFile, true));
			 FileInputStream logFileInputStream = new FileInputStream(logFile)) {

			byte[] buffer = new byte[BUFFER_SIZE];
			int length;

			// read returns -1 at end of file, and the > 0 test stops the copy there.
			while ((length = logFileInputStream.read(buffer)) > 0) {
				compressedLogFileOutputStream.write(buffer, 0, length);
			}
		} catch (IOException e) {
			LOGGER.warn("Failed to compress log file due to: {}.", e.getMessage());
		}
	}

	/**
	 * Adds one more gzip member holding the given text, encoded as UTF-8, in the same way a log
	 * file is added.
	 */
	private void appendLogMessageToCompressedLogFile(File compressedLogFile, String logMessage) {
		try (GZIPOutputStream compressedLogFileOutputStream = new GZIPOutputStream(new FileOutputStream(compressedLogFile, true))) {
			compressedLogFileOutputStream.write(logMessage.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LOGGER.warn("Failed to compress log message due to: {}.", e.getMessage());
		}
	}

	/**
	 * Returns the ".log" files in reverse name order, so "b.log" comes before "a.log". A null
	 * listing, for example when the directory is missing or unreadable, gives an empty list. The
	 * archive's ".gz" suffix keeps it out of this list.
	 */
	private List<File> getLogFilesToUpload() {
		File[] logDirectoryContent = logDirectory.listFiles();
		if (logDirectoryContent == null) {
			return Collections.emptyList();
		}

		return Arrays.stream(logDirectoryContent)
				.filter(file -> file.getName().endsWith(".log"))
				.sorted((f1, f2) -> f2.getName().compareTo(f1.getName()))
				.collect(Collectors.toList());
	}

	/**
	 * Any 2xx response completes with success. A non-2xx code, or a network failure (null
	 * response, logged as "N/A"), completes with retry, so WorkManager schedules the job again.
	 * The archive is deleted in every case, so a retry builds a new one from the logs present at
	 * that time.
	 */
	private void handleResponse(Response<Void> response, CallbackToFutureAdapter.Completer<Result> completer, File clientLogFile) {
		if (response != null && response.isSuccessful()) {
			LOGGER.info("Successfully uploaded client log to server.");
			completer.set(Result.success());
		} else {
			String statusCodeMessage = (response == null) ? "N/A" : String.valueOf(response.code());
			LOGGER.warn("Failed to upload client log. Reponse code: {}.", statusCodeMessage);
			completer.set(Result.retry());
		}

		boolean hasLogBeenDeleted = clientLogFile != null && clientLogFile.delete();
		LOGGER.info("Successfully deleted log: {}.", hasLogBeenDeleted);
	}

	/**
	 * Creates an empty archive, appends each log file in the order given by getLogFilesToUpload,
	 * and returns the archive. An IOException while creating the directory or file is logged and
	 * gives an empty Optional, which startWorker reports as failure.
	 */
	private Optional<File> readAndCompressLogFiles() {
		try {
			File compressedLogFile = null;

			Path compressedLogFilePath = Paths.get(logDirectory.getAbsolutePath() + "/Mobical.log.gz");
			// Creates the log directory if it is missing, so that createFile below has a parent.
			Files.createDirectories(compressedLogFilePath.getParent());
			// Remove an archive left over from a run that never uploaded it
			Files.deleteIfExists(compressedLogFilePath);
			Files.createFile(compressedLogFilePath);
			compressedLogFile = compressedLogFilePath.toFile();

			for (File logFile : getLogFilesToUpload()) {
				appendLogFileToCompressedLogFile(compressedLogFile, logFile);
			}

			// A zero length means nothing was written, for example when there are no ".log" files;
			// the note still gives the server a gzip body to read.
			if (compressedLogFile.length() == 0) {
				appendLogMessageToCompressedLogFile(compressedLogFile, "No logs are present on device.");
			}

			return Optional.ofNullable(compressedLogFile);
		} catch (IOException e) {
			LOGGER.warn("Failed to upload read and compress log files due to: {}.", e.getMessage());
		}

		return Optional.empty();
	}
}
