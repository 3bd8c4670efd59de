package app.dalleno.listeners;

/**
 * Static wrappers over API 30+ classes. Callers must check Build.VERSION.SDK_INT first, because
 * these classes are absent on older devices and the call fails there.
 */
public abstract class WindowInsetsHelper {
    // Android R (API 30) ka SDK extension version
    public static int getSdkExtensionVersion() {
        return android.os.ext.SdkExtensions.getExtensionVersion(android.os.Build.VERSION_CODES.R);
    }

    // Bounds class creation (API 30+ pe available)
    public static android.view.WindowInsetsAnimation.Bounds createInsetsBounds(android.graphics.Insets lower, android.graphics.Insets upper) {
        // lower and upper are the smallest and largest insets the animation will cover.
        return new android.view.WindowInsetsAnimation.Bounds(lower, upper);
    }

    // WindowInsetsAnimation creation (API 30+ pe available)
    public static android.view.WindowInsetsAnimation createInsetsAnimation(int typeMask, android.view.animation.Interpolator interpolator, long duration) {
        // typeMask takes WindowInsets.Type bits, and duration is in milliseconds.
        return new android.view.WindowInsetsAnimation(typeMask, interpolator, duration);
    }

    // Khali method, kuch nahi karta
    public static void doNothing() {
    }

    // Builder pe diye gaye type ke liye insets set karta hai
    public static void setBuilderInsets(
            android.view.WindowInsets.Builder builder,
            int type,
            android.graphics.Insets insets) {
        builder.setInsets(type, insets);
    }

    // AD_SERVICES ka SDK extension version return karta hai
    public static int getAdServicesExtensionVersion() {
        return android.os.ext.SdkExtensions.getExtensionVersion(android.os.ext.SdkExtensions.AD_SERVICES);
    }
}
