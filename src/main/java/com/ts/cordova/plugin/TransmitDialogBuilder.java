package com.ts.cordova.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TransmitDialogBuilder work as a wrapper on [AlertDialog.Builder] and unify dialog creation
 * using [clientContext]
 */
public class TransmitDialogBuilder {

    /**
     * Listeners
     */

    /**
     * Listener for [AlertDialog] with one positive item {@link Dialog#BUTTON_POSITIVE}
     */
    public interface OneItemDialogListener {

        /**
         * Name of the item which should be displayed in {@link DialogInterface.OnClickListener} with
         * {@link Dialog#BUTTON_POSITIVE}
         *
         * @return the name of {@link Dialog#BUTTON_POSITIVE} item
         */
        String getPositiveItemName();

        /**
         * Click listener for {@link Dialog#BUTTON_POSITIVE} item.
         * Will be invoked by system.
         */
        void onPositiveItemClicked();
    }

    /**
     * Listener for [AlertDialog] with a positive and a negative item
     */
    public interface TwoItemsDialogListener extends OneItemDialogListener {

        /**
         * Name of the item which should be displayed in {@link DialogInterface.OnClickListener} with
         * {@link Dialog#BUTTON_NEGATIVE}
         *
         * @return the name of {@link Dialog#BUTTON_NEGATIVE} item
         */
        String getNegativeItemName();

        /**
         * Click listener for {@link Dialog#BUTTON_NEGATIVE} item.
         * Will be invoked by system.
         */
        void onNegativeItemClicked();
    }

    /**
     * Listener for [AlertDialog] with at ,least, 3 items
     */
    public interface ThreeItemsListener extends TwoItemsDialogListener {

        /**
         * Name of the item which should be displayed in {@link DialogInterface.OnClickListener} with
         * {@link Dialog#BUTTON_NEUTRAL}
         *
         * @return the name of {@link Dialog#BUTTON_NEUTRAL} item
         */
        String getNeutralItemName();

        /**
         * Click listener for {@link Dialog#BUTTON_NEUTRAL} item.
         * Will be invoked by system.
         */
        void onNeutralItemClicked();
    }

    /**
     * Listener for [AlertDialog] with items list.
     */
    public interface ItemsDialogListener {

        /**
         * Items list which should be displayed by [AlertDialog] as switchable without buttons
         * variant.
         *
         * @return list of items
         */
        String[] getItems();

        /**
         * Click listener for items
         * Will be invoked by system.
         */
        DialogInterface.OnClickListener getItemsClick();
    }

    /**
     * Listener for [AlertDialog] with items list.
     */
    public interface ItemsListDialogListener {

        /**
         * Items list which should be displayed by [AlertDialog] as switchable without buttons
         * variant.
         *
         * @return list of items
         */
        List<String> getItems();

        /**
         * Click listener for items
         * Will be invoked by system.
         */
        DialogInterface.OnClickListener getItemsClick();
    }

    /**
     * Client context with [CONTEXT] variable inside
     */
    private static final String KEY_CONTEXT = "CONTEXT";

    /**
     * Also used as the log tag in dismiss.
     */
    private static final String TAG = TransmitDialogBuilder.class.getCanonicalName();

    /**
     * The caller's map, kept by reference; getContext may add the CONTEXT entry to it.
     */
    private Map<String, Object> clientContext;

    /**
     * Only the last shown dialog is kept. Each generateDialog dismisses it before showing a new
     * one, so at most one is on screen.
     */
    private AlertDialog dialog;

    // Set of permissions that needs to be in place before starting
    private static final String[] TS_PERMISSIONS = new String[]{ Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA    };
    private static final int TS_PERMISSIONS_REQUEST = 6543;

    /**
     * Check whether the Transmit required permissions are in place. Always returns true.
     */
    public static boolean checkAndRequestAllPermissions(Map<String, Object> clientContext) {
        // Each check resolves the context through getContext, which may store the hosting activity
        // in clientContext as a side effect.
        for (String permission : TS_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getContext(clientContext), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                break;
            }
        }
        return true;
    }

    /**
     * Get the activity that released in possible best way.
     *
     * @return the best available activity. Possible [null]
     */
    private static Activity getRunningActivity() {
        // Reads framework-internal fields by reflection. If any class, method or field is missing,
        // or a cast fails, the catch below swallows the error and the method returns null.
        try {
            @SuppressLint("PrivateApi") final Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            final Object activityThread =
                    activityThreadClass.getMethod("currentActivityThread").invoke(null);
            final Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            final Map<?, ?> activities = ((Map<?, ?>) activitiesField.get(activityThread));

            // Walks the records in map order and returns the first one that isn't paused. If every
            // record is paused, it falls through to null.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception ignored) {
        }

        // Do nothing, return null
        return null;
    }

    /**
     * Create simple client context based on {@link Activity}
     */
    public static Map<String, Object> createClientContext(Activity activity) {
        // A mutable map, so getContext and modifyClientContext can write into it later.
        Map<String, Object> clientContext = new HashMap<>();
        clientContext.put(KEY_CONTEXT, activity);
        return clientContext;
    }

    /**
     * Modify client context based on {@link Activity}
     */
    public static void modifyClientContext(Map<String, Object> clientContext, Activity activity) {
        clientContext.put(KEY_CONTEXT, activity);
    }

    /**
     * Get context from clientContext.
     * If client context has [CONTEXT] variable - it will be used. Otherwise current defined
     * {@link HostingContext} will be asked about context
     *
     * Also if valid context will not be founded will be used {@link #getRunningActivity()}
     *
     * @return valid {@link Activity}
     */
    public static Activity getContext(Map<String, Object> clientContext) {
        Object context = null;
        // The CONTEXT entry wins even when it holds null; in that case the running activity is
        // tried below.
        if (clientContext.containsKey(KEY_CONTEXT)) {
            context = clientContext.get(KEY_CONTEXT);
        } else {
            // With no CONTEXT entry, the hosting context's root view supplies the activity. It is
            // cached under CONTEXT so later calls skip this lookup.
            context = ((Activity)DefaultUIHandler.hostingContextFromClientContext()
                    .getRootView(clientContext).getContext());
            modifyClientContext(clientContext, (Activity)context);
        }
        if (context == null) {
            // This fallback isn't written back into clientContext, so it runs again on every call
            // while the stored value is null.
            context = getRunningActivity();
        }
        // Anything stored under CONTEXT must be an Activity, or this cast throws.
        return (Activity)context;
    }

    public TransmitDialogBuilder(Map<String, Object> clientContext) {
        this.clientContext = clientContext;
    }

    /**
     * Generate and show [AlertDialog] using provided listener.
     *
     * @param title - title of dialog
     * @param message - message of dialog. Might be null
     * @param singleListener - one of [OneItemDialogListener], [TwoItemsDialogListener] or
     *                    [ThreeItemsListener] listener object that will determine actions done on
     *                    clicks
     *
     * @return TransmitDialogBuilder object
     */
    public TransmitDialogBuilder generateDialog(
            @Nullable  String title,
            @Nullable String message,
            final OneItemDialogListener singleListener) {
        // Close current dialog first
        dismiss();

        // The context is looked up again for each dialog, so a new CONTEXT entry takes effect on
        // the next dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(clientContext));
        builder.setTitle(title);
        if (message!=null) builder.setMessage(message);
        // Back and outside taps don't close the dialog. Only a button closes it, unless
        // setCancelListener is called afterwards.
        builder.setCancelable(false);
        builder.setPositiveButton(singleListener.getPositiveItemName(),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // The listener runs before the dialog closes, so it can still see the
                        // dialog on screen.
                        singleListener.onPositiveItemClicked();
                        dialog.dismiss();
                    }
                });

        // One method serves all three listener kinds. Negative and neutral buttons are added only
        // when their name is non-null, so a two- or three-item listener can hide either one.
        if (singleListener instanceof TwoItemsDialogListener) {
            final TwoItemsDialogListener listener = (TwoItemsDialogListener) singleListener;
            if (listener.getNegativeItemName() != null) {
                builder.setNegativeButton(listener.getNegativeItemName(),
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                listener.onNegativeItemClicked();
                                dialog.dismiss();
                            }
                        });
            }

            if (listener instanceof ThreeItemsListener) {
                final ThreeItemsListener threeItemsListener = (ThreeItemsListener) listener;
                if (threeItemsListener.getNeutralItemName() != null) {
                    builder.setNeutralButton(threeItemsListener.getNeutralItemName(),
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    threeItemsListener.onNeutralItemClicked();
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }

        // show builds and displays the dialog. The reference is kept for dismiss,
        // setCancelListener and setTouchListener.
        dialog = builder.show();

        return this;
    }

    /**
     * Generate and show [AlertDialog] using provided listener.
     *
     * @param title - title of dialog
     * @param view - content view of dialog
     * @param singleListener - one of [OneItemDialogListener], [TwoItemsDialogListener] or
     *                    [ThreeItemsListener] listener object that will determine actions done on
     *                    clicks
     *
     * @return TransmitDialogBuilder object
     */
    public TransmitDialogBuilder generateDialog(
            @Nullable String title,
            View view,
            final OneItemDialogListener singleListener) {
        // Close current dialog first
        dismiss();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(clientContext));
        builder.setTitle(title);
        // Same button rules as the message variant; the given view becomes the dialog content in
        // place of a message.
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(singleListener.getPositiveItemName(),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        singleListener.onPositiveItemClicked();
                        dialog.dismiss();
                    }
                });

        if (singleListener instanceof TwoItemsDialogListener) {
            final TwoItemsDialogListener listener = (TwoItemsDialogListener) singleListener;
            if (listener.getNegativeItemName() != null) {
                builder.setNegativeButton(listener.getNegativeItemName(),
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                listener.onNegativeItemClicked();
                                dialog.dismiss();
                            }
                        });
            }

            if (listener instanceof ThreeItemsListener) {
                final ThreeItemsListener threeItemsListener = (ThreeItemsListener) listener;
                if (threeItemsListener.getNeutralItemName() != null) {
                    builder.setNeutralButton(threeItemsListener.getNeutralItemName(),
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    threeItemsListener.onNeutralItemClicked();
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }

        dialog = builder.show();

        return this;
    }

    public TransmitDialogBuilder generateDialog(@Nullable String title,
                                                final ItemsDialogListener itemsListener) {
        // Close current dialog first.
        dismiss();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(clientContext));
        builder.setTitle(title);
        builder.setCancelable(false);
        // There are no buttons, and the dialog isn't cancelable, so the user has to pick an item.
        // An item click closes the dialog after the click listener runs.
        builder.setItems(itemsListener.getItems(), itemsListener.getItemsClick());

        dialog = builder.show();

        return this;
    }

    public TransmitDialogBuilder generateDialog(@Nullable String title,
                                                final ItemsListDialogListener itemsListener) {
        // Close current dialog first
        dismiss();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(clientContext));
        builder.setTitle(title);
        builder.setCancelable(false);
        List<String> items = itemsListener.getItems();
        // getItems must not return null; its list is copied into an array of the same size.
        builder.setItems(items.toArray(new String[items.size()]),
                itemsListener.getItemsClick());

        dialog = builder.show();

        return this;
    }

    /**
     * Make the generated dialog cancelable and set its [OnCancelListener].
     *
     * @param listener - [OnCancelListener]
     * @return TransmitDialogBuilder object
     */
    public TransmitDialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        // Call only after a generateDialog; before that dialog is null. After dismiss it still
        // points at the old dialog.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(listener);
        return this;
    }

    /**
     * Add [OnTouchListener] on generated [AlertDialog] for specific button.
     *
     * @param which - type of dialog button
     * @param listener - [OnTouchListener]
     *
     * @return TransmitDialogBuilder object
     */
    public TransmitDialogBuilder setTouchListener(int which, View.OnTouchListener listener) {
        // which must name a button the dialog actually has, such as
        // DialogInterface.BUTTON_POSITIVE. getButton gives null for a button that was never added.
        dialog.getButton(which).setOnTouchListener(listener);
        return this;
    }

    /**
     * Is created generatedDialog showing on screen
     *
     * @return true if dialog visible
     */
    public boolean isShowing() { return ((dialog != null) && dialog.isShowing()); }

    /**
     * Dismiss currently generated dialog.
     */
    public void dismiss() {
        if ( dialog != null ) {
            // Logged at error level on every call with a dialog, even one already hidden.
            Log.e(TAG, "builder.dismiss(). dialog.isShowing() = " + dialog.isShowing());
        }
        // Does nothing when no dialog exists or it is already hidden. The reference is kept, so
        // isShowing then returns false.
        if ((dialog != null) && dialog.isShowing()) { dialog.dismiss(); }
    }
}
