/*
 * Static helpers used across the app: argument and type checks that throw on bad input, drawable
 * tinting and color extraction, shape treatment factories, character and equality comparisons, and
 * a check that a calling uid may act for the Play services package and that the installed package
 * carries an accepted signature. The methods keep no state between calls; the only fields are the
 * two VariantHolder constants. isGmsPackageTrusted calls isPackageOpAllowed first, so a uid that
 * AppOps rejects returns false before any package lookup. Several helpers branch on
 * Build.VERSION.SDK_INT, so their results differ by platform level.
 */
package app.compat

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.google.android.gms.common.GoogleSignatureVerifier
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.common.base.Supplier
import com.google.common.base.Suppliers
import common.VariantHolder
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.TypeIntrinsics

object CompatUtils {
    @JvmField
    val MODE_ONE = VariantHolder(1)

    @JvmField
    val MODE_TWO = VariantHolder(2)

    @JvmStatic
    fun checkFunctionArity(i: Int, obj: Any?) {
        // A null obj passes. A non-function, or a function whose arity differs from i, fails.
        // FunctionBase reports its own arity, other Function0 to Function3 implementations are
        // matched by interface, and anything else gets -1, which never equals a nonnegative i.
        // Example: a two-argument lambda checked with i = 1 gives 2 != 1 and throws.
        if (obj != null && (obj !is Function<*> || (when (obj) {
                is FunctionBase<*> -> obj.arity
                is Function0<*> -> 0
                is Function1<*, *> -> 1
                is Function2<*, *, *> -> 2
                is Function3<*, *, *, *> -> 3
                else -> -1
            }) != i)
        ) {
            val str = "kotlin.jvm.functions.Function$i"
            // With i = 2 the message ends in "cannot be cast to kotlin.jvm.functions.Function2".
            val localizedMessage = "${obj.javaClass.name} cannot be cast to $str"
            val exception = ClassCastException(localizedMessage)
            // throwCce strips the Kotlin runtime's frames from the stack trace and throws it.
            TypeIntrinsics.throwCce(exception)
            // Throws the same exception if throwCce returns.
            throw exception
        }
    }

    @JvmStatic
    fun checkArgument(message: String?, z: Boolean) {
        // A null message gives an exception with no message.
        if (!z) {
            throw IllegalArgumentException(message)
        }
    }

    @JvmStatic
    fun checkNotNull(obj: Any?) {
        if (obj == null) {
            throw NullPointerException("Argument must not be null")
        }
    }

    /**
     * Accepts IntRange(2, 36); anything outside throws, with the range in the message.
     */
    @JvmStatic
    fun checkRadix(i: Int) {
        // Both bounds are inclusive, so 2 and 36 pass, while 37 fails with "radix 37 was not in
        // valid range 2..36".
        val range = IntRange(2, 36)
        if (!range.contains(i)) {
            throw IllegalArgumentException("radix $i was not in valid range $range")
        }
    }

    /**
     * Only 1 (CornerFamily.CUT) selects the cut corner; 0, negatives and every other value get the
     * rounded one.
     */
    @JvmStatic
    fun createStrategy(i: Int): CornerTreatment {
        return if (i == 1) CutCornerTreatment() else RoundedCornerTreatment()
    }

    @JvmStatic
    fun createDefaultStrategy(): EdgeTreatment {
        // Returns a new instance on every call, so callers never share one treatment object.
        return EdgeTreatment()
    }

    @JvmStatic
    fun tintDrawable(drawable: Drawable?, colorStateList: ColorStateList?, mode: PorterDuff.Mode?): Drawable? {
        // True on every level below 23. Only the branch with no tint list reads it.
        val isLollipop = Build.VERSION.SDK_INT < 23
        var resultDrawable: Drawable? = drawable
        // A null drawable gives null whatever the other arguments are.
        if (drawable == null) {
            resultDrawable = null
        } else if (colorStateList != null) {
            // The returned drawable is the mutated result of DrawableCompat.wrap, not necessarily
            // the input instance.
            resultDrawable = DrawableCompat.wrap(drawable).mutate()
            // A null mode leaves the wrapper's current tint mode in place.
            if (mode != null) {
                DrawableCompat.setTintMode(resultDrawable, mode)
            }
        } else if (isLollipop) {
            // Below 23 with no tint list, the input is mutated in place and returned as the same
            // instance. From 23 up it is returned untouched.
            drawable.mutate()
        }
        return resultDrawable
    }

    @JvmStatic
    fun equalsNullable(a: Any?, b: Any?): Boolean {
        // The same reference, including both null, is equal. Otherwise a null a is unequal and
        // equals decides, and Kotlin's == already handles a null b.
        return if (a !== b) {
            a != null && a == b
        } else {
            true
        }
    }

    @JvmStatic
    fun charEqualsIgnoreCase(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
        // Identical chars match whatever ignoreCase is.
        if (char1 == char2) {
            return true
        }
        // Without ignoreCase, only exact equality counts.
        if (!ignoreCase) {
            return false
        }

        // This is a two-step fold. Example: 'a' and 'A' both upper-case to 'A' and match at once.
        // When the upper forms differ, their lower-cased forms get a second chance, which catches
        // letters whose upper forms differ but whose lower forms agree.
        val upperChar1 = Character.toUpperCase(char1)
        val upperChar2 = Character.toUpperCase(char2)
        if (upperChar1 != upperChar2) {
            val lowerChar1 = Character.toLowerCase(upperChar1)
            val lowerChar2 = Character.toLowerCase(upperChar2)
            if (lowerChar1 != lowerChar2) {
                return false
            }
        }

        return true
    }

    @JvmStatic
    fun extractColorStateList(drawable: Drawable?): ColorStateList? {
        if (drawable is ColorDrawable) {
            // Gives a single-color list with the same color in every state.
            return ColorStateList.valueOf(drawable.color)
        }
        // ColorStateListDrawable exists only from API 29, so the level check comes before the type
        // test.
        if (Build.VERSION.SDK_INT >= 29 && drawable is ColorStateListDrawable) {
            return drawable.colorStateList
        }
        // Any other drawable, and null, gives null.
        return null
    }

    @JvmStatic
    fun isGmsPackageTrusted(context: Context, packageNameUid: Int): Boolean {
        // The uid must own the package according to AppOps. Otherwise the method returns false
        // without touching the package manager.
        if (isPackageOpAllowed(packageNameUid, context, "com.google.android.gms")) {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo? = try {
                // If the package is missing, the catch returns false.
                packageManager.getPackageInfo("com.google.android.gms", 64)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.isLoggable("UidVerifier", 3)
                return false
            }
            // getInstance also loads Google's certificates, which zzb compares against.
            GoogleSignatureVerifier.getInstance(context)
            if (packageInfo != null) {
                // A signature accepted by the first zzb call returns true at once. A rejection
                // falls through to the second call with true, and a rejection there returns false.
                if (!GoogleSignatureVerifier.zzb(packageInfo, false)) {
                    if (!GoogleSignatureVerifier.zzb(packageInfo, true)) {
                        return false
                    }
                    // The verifier keeps its context private: it is this context's application one.
                    if (!GooglePlayServicesUtilLight.honorsDebugCertificates(context.applicationContext)) {
                        // Passing the second check still fails unless honorsDebugCertificates
                        // holds for the application context.
                        Log.w("GoogleSignatureVerifier", "Test-keys aren't accepted on this build.")
                        return false
                    }
                }
                return true
            }
            // A null PackageInfo counts as untrusted.
            return false
        }
        return false
    }

    @JvmStatic
    fun isRtl(view: View): Boolean {
        return ViewCompat.getLayoutDirection(view) == 1
    }

    @JvmStatic
    fun isBlankChar(c: Char): Boolean {
        // A char counts as blank if either Java test accepts it. A tab passes only isWhitespace
        // and a non-breaking space passes only isSpaceChar, and both count.
        return Character.isWhitespace(c) || Character.isSpaceChar(c)
    }

    /**
     * Sources that are already caching are returned as is, so they are never wrapped twice.
     * Serializable sources get the serializable wrapper.
     * (Guava keeps both wrappers private to Suppliers, whose memoize makes this choice.)
     */
    @JvmStatic
    fun asSerializable(fVar: Supplier<Any>): Supplier<Any> {
        // Delegates entirely to Suppliers.memoize. The result computes fVar's value at most once
        // and returns that value on later calls.
        return Suppliers.memoize(fVar)
    }

    @JvmStatic
    fun toPorterDuffMode(i: Int, mode: PorterDuff.Mode?): PorterDuff.Mode? {
        // Only six integer codes map to fixed blend modes. Every other code, including 0 and
        // negatives, returns the fallback mode, which may be null. Example: 5 gives SRC_IN, while
        // 4 gives mode.
        return when (i) {
            3 -> PorterDuff.Mode.SRC_OVER
            5 -> PorterDuff.Mode.SRC_IN
            9 -> PorterDuff.Mode.SRC_ATOP
            14 -> PorterDuff.Mode.MULTIPLY
            15 -> PorterDuff.Mode.SCREEN
            16 -> PorterDuff.Mode.ADD
            else -> mode
        }
    }

    @JvmStatic
    fun requireFrame(frame: Continuation<*>) {
        // Only the non-null check on the parameter
    }

    @JvmStatic
    fun postToMainThread(runnable: Runnable) {
        // Even with zero delay, posting means the runnable runs on a later main-looper turn, never
        // inside this call, even when called from the main thread.
        Handler(Looper.getMainLooper()).postDelayed(runnable, 0)
    }

    @JvmStatic
    fun updateParentOffset(baseView: View, skeletonState: MaterialShapeDrawable) {
        // When the overlay is disabled, the stored parent elevation is left unchanged.
        if (!skeletonState.isElevationOverlayEnabled) {
            return
        }
        var offset = 0.0f
        var parent = baseView.parent
        // Sums the elevation of each ancestor that is a View and stops at the first parent that is
        // not one. A detached view gives 0. Example: parents at 2f and 4f give 6f.
        while (parent is View) {
            offset += ViewCompat.getElevation(parent)
            parent = parent.parent
        }
        // Refreshes only when the total changed, so repeated calls with the same hierarchy do not
        // redraw. The setter updates the shadow and redraws.
        if (skeletonState.parentAbsoluteElevation != offset) {
            skeletonState.parentAbsoluteElevation = offset
        }
    }

    @JvmStatic
    fun isPackageOpAllowed(packageNameUid: Int, context: Context, packageName: String): Boolean {
        return try {
            // Play services' package manager wrapper reads AppOps through the application context.
            val opsService = context.applicationContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                ?: throw NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null")
            // checkPackage throws SecurityException when the uid does not own packageName, and
            // that maps to false. A missing AppOps service throws NullPointerException, which is
            // not caught and reaches the caller.
            opsService.checkPackage(packageNameUid, packageName)
            true
        } catch (securityException: SecurityException) {
            false
        }
    }
}
