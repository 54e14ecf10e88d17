/*
 * Static helpers for an Android UI: theme metrics, current time, Java serialization round trips,
 * currency formatting, toasts, the soft keyboard, intents for the market, web and mail, and
 * view-tree cleanup. The methods share no state; each works only on the Context, View or values
 * passed in. serialize and deserialize are a pair whose bytes go from one to the other, and both
 * return null instead of throwing on failure.
 */
package ds.framework.v4.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ds.framework.v4.Settings;
import ds.framework.v4.widget.MiniListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.TimeZone;

public class Common {



    /**
     * get action bar dimens
     * @return size of ab, or 0 if device does not support action bar
     */
    public static int getActionBarSize(Context context) {
        TypedValue tv = new TypedValue();
        // Resolving the theme attribute fills tv with a complex dimension, which is converted to
        // pixels using the current display metrics.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        } else {
            return 0;
        }
    }

    public static long getUtcTimeMillis() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        return calendar.getTimeInMillis();
    }

    public static Object deserialize(byte[] data) {

        Object instance = null;

        // A missing class or malformed data is printed and null is returned; null also comes back
        // when the stored object was itself null.
        try {

            // create streams
            ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(data));

            // deserialize
            instance = input.readObject();

            // close stream
            input.close();

        } catch(ClassNotFoundException e) {

            e.printStackTrace();

        } catch(IOException e) {

            e.printStackTrace();

        }

        return instance;

    }

    public static String formatCurrency(float value, String code) {
        try {
            // An unknown or null code throws here and lands in the catch, which returns plain
            // concatenation: 3.5 with BOGUS gives 3.5BOGUS.
            Currency currency = Currency.getInstance(code);
            NumberFormat formatter = NumberFormat.getCurrencyInstance(Settings.getLocale());
            formatter.setCurrency(currency);
            // Both the minimum and maximum fraction digits follow the currency, so JPY prints no
            // decimals and EUR always prints two. The symbol and grouping come from
            // Settings.getLocale().
            int fractions = currency.getDefaultFractionDigits();
            formatter.setMinimumFractionDigits(fractions);
            formatter.setMaximumFractionDigits(fractions);
            return formatter.format(value);
        } catch (Throwable e) {
            return value + code;
        }
    }

    public static void showToastResource(Context context, int messageId) {
        try {
            Toast t = Toast.makeText(context, messageId, Toast.LENGTH_LONG);
            //dirty hack to center text, where the toast still has a custom view with a text view first
            View v = t.getView() instanceof ViewGroup ? ((ViewGroup) t.getView()).getChildAt(0) : null;
            if (v instanceof TextView)
                ((TextView) v).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            t.show();
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }

    public static void hideSoftInput(Context context, View windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view, so the view has to be attached to a window for the
        // keyboard to be hidden.
        imm.hideSoftInputFromWindow(windowToken.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, View windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not directly made by the user, so the system may
        // decline it.
        imm.showSoftInput(windowToken, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void openMarketDetails(Context context, String packageName) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The market: scheme needs an installed app that handles it; without one, startActivity
        // throws ActivityNotFoundException.
        i.setData(Uri.parse("market://details?id=" + packageName));
        context.startActivity(i);
    }

    public static void openUrl(Context context, String payload) {
        Uri u;
        try {
            //mailto links are parsed as intent uris
            if (payload.contains("mailto:")) {
                Intent intent = Intent.parseUri(payload, Intent.URI_INTENT_SCHEME);
                context.startActivity(intent);
                return;
            }
        } catch (Throwable t) {
            Debug.printStackTrace(t);
        }

        if (payload.length() < 8 || (!"http://".equals(payload.substring(0, 7)) && !"https://".equals(payload.substring(0, 8)))) {
            payload = "http://" + payload;
        }
        u = Uri.parse(payload);

        Intent intent = new Intent(Intent.ACTION_VIEW, u);
        context.startActivity(intent);
    }

    public static void sendMail(Context ctx, String[] to, String subject, String message) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        ctx.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    public static void tileBackground(View view) {
        try {
            // A background that is not a BitmapDrawable throws ClassCastException, which is caught
            // below and leaves the view untouched. A null background is skipped.
            BitmapDrawable bitmap = (BitmapDrawable) view.getBackground();
            if(bitmap != null)
                bitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        } catch(ClassCastException e) {

            // ignore

        }
    }

    /**
     * clears drawables and adapters of all children recursively, then removes all views
     */
    public static void recycleViews(final ViewGroup vg) {
        // Each child is cleared before the group empties: its background is dropped, nested groups
        // are recursed into first, images lose their drawable, and list views lose their adapter.
        // removeAllViewsInLayout then detaches the children without requesting a new layout pass.
        int nrOfChildren = vg.getChildCount();
        for (int i = 0; i < nrOfChildren; i++) {
            View view = vg.getChildAt(i);
            view.setBackgroundDrawable(null);
            if (view instanceof ViewGroup) {
                recycleViews((ViewGroup) view);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
            if (view instanceof MiniListView) {
                MiniListView miniListView = (MiniListView) view;
                miniListView.setAdapter(null);
            }
            if (view instanceof AdapterView) {
                AdapterView adapterView = (AdapterView) view;
                adapterView.setAdapter(null);
            }
        }
        vg.removeAllViewsInLayout();
    }

    public static boolean isValidEmail(final String email) {
        return email.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$");

    }

    public static byte[] serialize(Object obj) {
        byte[] serialized = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            ObjectOutput out = new ObjectOutputStream(byteOut);
            out.writeObject(obj);
            // Closing flushes the object stream into byteOut before its bytes are read.
            out.close();
            // Convert to byte
            serialized = byteOut.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serialized;
    }

    /**
     * keeps the nearest ScrollView ancestor from intercepting touch events of the view
     */
    public static void bindScrollParent(View view) {
        ScrollView scrollView = null;
        View parent = view;
        // Walks up until the first ScrollView ancestor, or stops with none found at a parent that
        // is not a View, such as the view root.
        while (true) {
            ViewParent p = parent.getParent();
            if (p == null || !(p instanceof View)) {
                break;
            }
            if (p instanceof ScrollView) {
                scrollView = (ScrollView) p;
                break;
            }
            parent = (View) p;
        }
        if (scrollView != null) {
            final ScrollView target = scrollView;
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Asks the ScrollView on every touch not to intercept; returning false leaves
                    // the event to the view's own handling.
                    target.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }

    public static void showToastText(Context context, String value) {
        try {
            Toast t = Toast.makeText(context, value, Toast.LENGTH_LONG);
            //dirty hack to center text, where the toast still has a custom view with a text view first
            View v = t.getView() instanceof ViewGroup ? ((ViewGroup) t.getView()).getChildAt(0) : null;
            if (v instanceof TextView)
                ((TextView) v).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            t.show();
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }

    /**
     * A Runnable type with no members of its own; subclasses still supply run().
     */
    public static abstract class AppResultCallback implements Runnable {
    }
}
