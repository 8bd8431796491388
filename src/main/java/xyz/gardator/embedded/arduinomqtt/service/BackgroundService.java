/*
 * Runs the data transfer as an Android service that can be both started and bound. A start intent
 * puts it in the foreground and launches a chain that fetches a config snapshot on the io
 * scheduler, turns it into a stream of TransferModel updates, and reports each one on the main
 * thread. Progress reaches the UI through three LiveData holders (running flag, log lines,
 * snapshot), which bound clients reach through LocalBinder. All subscriptions live in one
 * CompositeDisposable, cleared by each new start and by onDestroy. A stop intent, a failure or
 * completion ends the foreground state and stops the service.
 */
package xyz.gardator.embedded.arduinomqtt.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import dagger.android.AndroidInjection;

import io.reactivex.Scheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.MainActivity;
import xyz.gardator.embedded.domain.model.SnapshotAllModel;
import xyz.gardator.embedded.domain.model.TransferModel;
import xyz.gardator.embedded.domain.snapshot.usecase.GetSnapshotUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.ClearUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.DeleteUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.SyncUseCase;
import xyz.gardator.embedded.domain.usecase.transfer.TransferUseCase;

public class BackgroundService extends Service {

    private static final String TAG = BackgroundService.class.getSimpleName();
    /**
     * Id passed to startForeground for the notification; startForeground rejects zero.
     */
    private static int notificationId = 12301659;

    // Builder of the foreground notification, created on first use.
    private NotificationCompat.Builder notificationBuilder = null;

    /**
     * Holds the Rx subscriptions of both transfers and delete requests; clearing it disposes all
     * of them at once, which is how a new start replaces the old chain and how onDestroy ends
     * everything.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Returned from every onBind, so all bound clients get the same binder and, through
     * getService, this same instance.
     */
    private final IBinder binder = new BackgroundService.LocalBinder();

    /**
     * Package-private so BackgroundServiceInjector can assign it, as with the use case fields
     * below; they stay null until injection in onCreate.
     */
    Scheduler mainThreadScheduler;

    Scheduler ioScheduler;

    ClearUseCase clearUseCase;

    DeleteUseCase deleteUseCase;

    TransferUseCase transferUseCase;

    SyncUseCase syncUseCase;

    GetSnapshotUseCase getSnapshotUseCase;

    /**
     * Created lazily: getRunningState seeds it with false, while setRunning creates it with no
     * value and then sets one.
     */
    private MutableLiveData<Boolean> running;
    private MutableLiveData<String> logs = new MutableLiveData<>();
    private MutableLiveData<SnapshotAllModel> snapshot;

    public MutableLiveData<Boolean> getRunningState() {
        if (running == null) {
            running = new MutableLiveData<>();
            running.setValue(false);
        }
        return running;
    }

    public void setRunning(boolean running) {
        if (this.running == null) {
            this.running = new MutableLiveData<>();
        }
        // LiveData.setValue must run on the main thread; callers reach this from subscribers that
        // observe on mainThreadScheduler.
        this.running.setValue(running);
    }

    /**
     * The logs holder is made with the service; callbacks below write to the field directly.
     */
    public MutableLiveData<String> getLogMessages() {
        if (logs == null) {
            logs = new MutableLiveData<>();
        }
        return logs;
    }

    public void setLogs(String message) {
        if (this.logs == null) {
            this.logs = new MutableLiveData<>();
        }
        // Uses setValue, so like setRunning it must be called from the main thread;
        // onTransferError is.
        this.logs.setValue(message);
    }

    public MutableLiveData<SnapshotAllModel> getSnapshot() {
        if (snapshot == null) {
            snapshot = new MutableLiveData<>();
        }
        return snapshot;
    }

    public void setSnapshot(SnapshotAllModel snapshot) {
        if (this.snapshot == null) {
            this.snapshot = new MutableLiveData<>();
        }
        // postValue instead of setValue because onSnapshotFound calls this from the io thread; the
        // value reaches observers later on the main thread.
        this.snapshot.postValue(snapshot);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        // Injection comes first so the schedulers and use cases are set before onStartCommand can
        // call startDataTransfer or stopTransfer.
        AndroidInjection.inject(this);
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // A null intent, such as on a START_STICKY restart, falls through and does nothing.
        if (intent != null) {
            if (intent.hasExtra("arduino.mqtt.gardator.xyz.action.startforeground")) {
                // If the start extra is present but false nothing happens, and the stop extra is
                // not looked at because this branch was taken.
                if (intent.getExtras().getBoolean("arduino.mqtt.gardator.xyz.action.startforeground")) {
                    Log.i(TAG, "Received Start Foreground Intent ");
                    startForegroundNotification();

                    startDataTransfer();
                }

            } else if (intent.hasExtra("arduino.mqtt.gardator.xyz.action.stopforeground") && intent.getExtras().getBoolean("arduino.mqtt.gardator.xyz.action.stopforeground")) {
                Log.i(TAG, "Received Stop Foreground Intent");
                // Stop path: request deletion of connection id 0, then drop the notification and
                // stop the service.
                stopTransfer(0);
                stopForegroundService();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Disposes any running transfer and pending delete so no callback writes LiveData after
        // the service is gone.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i(TAG, "onLowMemory");
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(final Intent intent) {
        super.onRebind(intent);
        Log.i(TAG, "onRebind");
    }

    private void stopForegroundService() {
        // true also removes the notification; stopSelf leads to onDestroy once no client is still
        // bound.
        stopForeground(true);
        stopSelf();
    }

    private void startForegroundNotification() {
        try {
            // A failure is only logged; onStartCommand still goes on to startDataTransfer
            // afterwards.
            startForeground(notificationId, buildNotification());
        } catch (Exception e) {
            Log.e(TAG, "Could not start Service in foreground. ", e);
        }
    }

    /**
     * Builds the foreground notification: its Stop action sends the stop extra back to
     * onStartCommand, and tapping the notification opens MainActivity. The builder is made once
     * and kept; every call refreshes the title, text and timestamp.
     */
    private Notification buildNotification() {
        // Termination intent and pending intent.
        Intent intent = new Intent(this, BackgroundService.class);
        intent.setAction("SERVICE_NOTIFY_STOP");
        // This extra routes the Stop action into the stop branch of onStartCommand.
        intent.putExtra("arduino.mqtt.gardator.xyz.action.stopforeground", true);
        PendingIntent pendingIntentTerminate = PendingIntent.getService(this, 0, intent, 0);
        // Pending intent.
        // Navigates to activity.
        Intent notifyIntent = new Intent(this, MainActivity.class);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK clears that
        // task before MainActivity starts.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingContent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long timeNow = System.currentTimeMillis();

        // Create and assign builder.
        if (notificationBuilder == null) {
            // NotificationChannel exists only from Android O, so the channel is registered only on
            // those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel("arduino_mqtt_notify", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),
                        "arduino_mqtt_notify");
            } else {
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            }
            // Assign notification information.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "arduino_mqtt_notify");
            notificationBuilder.setChannelId("arduino_mqtt_notify");
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher));
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setContentTitle("Service is running...");
            notificationBuilder.setContentIntent(pendingContent);
            notificationBuilder.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);
            // Ongoing keeps the user from swiping it away; the Stop action below is the way to end
            // the service.
            notificationBuilder.setOngoing(true);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.addAction(R.drawable.stop, "Stop",
                    pendingIntentTerminate);
        }
        // Applied on every call, together with the text and time below, so a reused builder still
        // shows current values.
        notificationBuilder.setContentTitle("Service is running...");
        notificationBuilder.setContentText(getString(R.string.app_name));
        // Assign timestamp.
        notificationBuilder.setWhen(timeNow);

        // Returns.
        return notificationBuilder.build();
    }

    /**
     * Runs DeleteUseCase for the given connection id on the io scheduler; completion or failure is
     * handled on the main thread and clears the running flag, and failure also logs the message.
     * The subscription joins disposables, so a later startDataTransfer or onDestroy cancels it if
     * still pending.
     */
    public void stopTransfer(int id) {
        this.disposables.add(
                this.deleteUseCase
                        .delete(DeleteUseCase.ConnectionIdRequest.of(id))
                        .subscribeOn(this.ioScheduler)
                        .observeOn(this.mainThreadScheduler)
                        .doOnSubscribe(this::logTransferStop)
                        .subscribe(this::onTransferComplete, this::onTransferError)
        );
    }

    private void logTransferStop(Disposable disposable) throws Exception {
        // doOnSubscribe runs on the thread that calls stopTransfer, so this setValue needs that
        // caller to be the main thread.
        logs.setValue("[I]>>Data transfer execute stop\n");
    }

    private void onTransferComplete() throws Exception {
        this.setRunning(false);
    }

    private void onTransferError(Throwable err) throws Exception {
        this.setRunning(false);
        this.setLogs("[I]>>Error transfer:" + err.getMessage() + "\n");
    }

    public void startDataTransfer() {
        // Cancel disposable before start again
        disposables.clear();
        // Threading: the outer subscribeOn moves the whole upstream subscription to io, so the
        // snapshot hooks run there and use postValue, while logTransferInit runs on the caller's
        // thread and the three subscriber callbacks on the main thread, where setValue is allowed.
        // A snapshot error is logged first, then still flows down to onTransferFailed.
        this.disposables.add(
                // Fetch config
                this.getSnapshotUseCase
                        .execute(GetSnapshotUseCase.GetSnapshotParams.of(null))
                        .subscribeOn(this.ioScheduler)
                        .doOnSubscribe(this::logSnapshotFetch)
                        .doOnError(this::onSnapshotError)
                        .doOnSuccess(this::onSnapshotFound)
                        // Initial bridge
                        .flatMapObservable(this::connectBridge)
                        // Initialed bridge
                        .subscribeOn(this.ioScheduler)
                        .observeOn(this.mainThreadScheduler)
                        .doOnSubscribe(this::logTransferInit)
                        .subscribe(this::onTransferUpdate, this::onTransferFailed, this::onTransferCancelled)
        );
    }

    private void logSnapshotFetch(Disposable disposable) throws Exception {
        logs.postValue("[I]>>Fetch config snapshot\n");
    }

    private void onSnapshotError(Throwable err) throws Exception {
        logs.postValue("[E]>>Error get snapshot config!\n");
    }

    private void onSnapshotFound(SnapshotAllModel snapshot) throws Exception {
        // For 2 bridges, 1 MQTT connection and 0 serial ports this logs "[I]>>Found Bridge:2 |
        // MQTT:1 | UART:0".
        String content = "Bridge:" + Integer.toString(snapshot.getBridgeConnectionModels().size()) + " | MQTT:" + Integer.toString(snapshot.getMqttConnectionModels().size()) + " | UART:" + Integer.toString(snapshot.getUsbSerialPortModels().size());
        logs.postValue("[I]>>Found " + content + "\n");
        this.setSnapshot(snapshot);
    }

    /**
     * With zero bridge configs the chain ends in a "No bridge config!" error, so onTransferFailed
     * logs "[E]>>Error transfer:No bridge config!" and stops the service; otherwise the whole
     * snapshot goes to TransferUseCase and its stream is turned into an Observable.
     */
    private ObservableSource<TransferModel> connectBridge(SnapshotAllModel snapshot) throws Exception {
        int size = snapshot.getBridgeConnectionModels().size();
        if (size == 0) {
            return Observable.error(() -> createNoBridgeError());
        } else {
            return this.transferUseCase
                    .execute(TransferUseCase.SnapshotRequest.of(snapshot))
                    .toObservable();
        }
    }

    /**
     * Declared to throw Exception so it fits the Callable that Observable.error takes, which
     * builds the error only when a subscriber arrives.
     */
    private static Throwable createNoBridgeError() throws Exception {
        return (new Throwable("No bridge config!"));
    }

    private void logTransferInit(Disposable disposable) throws Exception {
        logs.setValue("[I]>>Transfer initialing...\n");
    }

    /**
     * Every emission marks the transfer running. UPDATING logs "[instance](method)>>" followed by
     * the hex payload; any other status logs "[instance]>>" followed by the status name.
     */
    private void onTransferUpdate(TransferModel model) throws Exception {
        this.setRunning(true);
        if (model.status == TransferModel.Status.UPDATING) {
            logs.setValue("[" + model.instanceName + "](" + model.methodName + ")>>" + model.getDataHexString() + "\n");
        } else {
            logs.setValue("[" + model.instanceName + "]>>" + model.status.toString() + "\n");
        }
    }

    /**
     * Reached by any error in the chain, including the snapshot fetch and the no-bridge case:
     * clears running, logs the message and ends the service.
     */
    private void onTransferFailed(Throwable err) throws Exception {
        this.setRunning(false);
        logs.setValue("[E]>>Error transfer:" + err.getMessage() + "\n");
        stopForegroundService();
    }

    /**
     * Runs when the transfer stream completes normally; like a failure, it leaves the foreground
     * and stops the service.
     */
    private void onTransferCancelled() throws Exception {
        this.setRunning(false);
        logs.setValue("[I]>>Stopped transfer data!\n");
        stopForegroundService();
    }

    /**
     * Lets clients bound in the same process get this instance and read its LiveData getters.
     */
    public class LocalBinder extends Binder {
        public BackgroundService getService() {
            return BackgroundService.this;
        }
    }

}
