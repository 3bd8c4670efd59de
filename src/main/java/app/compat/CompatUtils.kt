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
import androidx.fragment.app.s_2
import base.ContextWrappers
import base.Strategy
import com.bumptech.glide.d_2
import common.VariantHolder
import frames.CallFrame
import functionbase.FunctionMarker
import functions.Lambda0
import functions.Lambda1
import functions.Lambda2
import functions.Lambda3
import graphics.DrawableTints
import intrinsics.KotlinIntrinsics
import kotlin.jvm.internal.h_2
import ranges.SteppedRange
import shape.AlternateStrategy
import shape.DefaultStrategy
import shape.PermissionUtil
import shape.SkeletonDrawable
import sources.CachingSource
import sources.SerializableCachingSource
import sources.ValueSource
import verify.BuildKeys
import verify.SignatureVerifier
import viewutil.ViewDirection
import viewutil.ViewElevation
import java.io.Serializable

/**
 * Holders for variant values 1 and 2.
 */
object CompatUtils {
    @JvmField
    val MODE_ONE = VariantHolder(1)

    @JvmField
    val MODE_TWO = VariantHolder(2)

    /**
     * Null always passes. A non-null value fails when it is not a FunctionMarker or its arity
     * differs from i. Unknown FunctionMarker kinds report -1, so they never match a non-negative
     * i.
     */
    @JvmStatic
    fun checkFunctionArity(i: Int, obj: Any?) {
        if (obj != null && (obj !is FunctionMarker<*> || (when (obj) {
                is h_2<*> -> obj.arity
                is Lambda0<*> -> 0
                is Lambda1<*, *> -> 1
                is Lambda2<*, *, *> -> 2
                is Lambda3<*, *, *, *> -> 3
                else -> -1
            }) != i)
        ) {
            val str = s_2.i("kotlin.jvm.functions.Function", i)
            val localizedMessage = "${obj.javaClass.name} cannot be cast to $str"
            val exception = ClassCastException(localizedMessage)
            // The stack trace is passed to sanitizeStackTrace before the exception is thrown.
            KotlinIntrinsics.sanitizeStackTrace(CompatUtils::class.java.name, exception)
            throw exception
        }
    }

    @JvmStatic
    fun checkArgument(message: String?, z: Boolean) {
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
     * Accepts SteppedRange(2, 36, 1); anything outside throws, with the range in the message.
     */
    @JvmStatic
    fun checkRadix(i: Int) {
        val range = SteppedRange(2, 36, 1)
        if (!range.contains(i)) {
            throw IllegalArgumentException(s_2.p("radix ", i, " was not in valid range ").append(range).toString())
        }
    }

    /**
     * Only 1 selects AlternateStrategy; 0, negatives and every other value get DefaultStrategy.
     */
    @JvmStatic
    fun createStrategy(i: Int): Strategy {
        return if (i == 1) AlternateStrategy() else DefaultStrategy()
    }

    @JvmStatic
    fun createDefaultStrategy(): PermissionUtil {
        return PermissionUtil(0)
    }

    /**
     * A null drawable gives null. The mode is applied only when a color list is present. With no
     * color list, the input instance is returned.
     */
    @JvmStatic
    fun tintDrawable(drawable: Drawable?, colorStateList: ColorStateList?, mode: PorterDuff.Mode?): Drawable? {
        val isLollipop = Build.VERSION.SDK_INT < 23
        var resultDrawable: Drawable? = drawable
        if (drawable == null) {
            resultDrawable = null
        } else if (colorStateList != null) {
            // The returned drawable is the mutated result of d_2.L, not necessarily the input
            // instance.
            resultDrawable = d_2.L(drawable).mutate()
            if (mode != null) {
                DrawableTints.setTintMode(resultDrawable, mode)
            }
        } else if (isLollipop) {
            // Below API 23 the drawable is mutated in place and the same instance is returned.
            drawable.mutate()
        }
        return resultDrawable
    }

    /**
     * Identical references, including two nulls, are equal. Otherwise a must be non-null and equal
     * to b.
     */
    @JvmStatic
    fun equalsNullable(a: Any?, b: Any?): Boolean {
        return if (a !== b) {
            a != null && a == b
        } else {
            true
        }
    }

    @JvmStatic
    fun charEqualsIgnoreCase(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
        if (char1 == char2) {
            return true
        }
        if (!ignoreCase) {
            return false
        }

        // Comparing upper case and then lower case of the upper forms catches letters whose upper
        // forms differ but whose lower forms match. For example, 'a' and 'A' both become 'A' and
        // return true.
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

    /**
     * A ColorDrawable gives a single-color list. Anything else that is not a
     * ColorStateListDrawable gives null.
     */
    @JvmStatic
    fun extractColorStateList(drawable: Drawable?): ColorStateList? {
        if (drawable is ColorDrawable) {
            return ColorStateList.valueOf(drawable.color)
        }
        // ColorStateListDrawable exists only from API 29, so the version test must come before the
        // type check.
        if (Build.VERSION.SDK_INT >= 29 && drawable is ColorStateListDrawable) {
            return drawable.colorStateList
        }
        return null
    }

    /**
     * The uid must own the package according to AppOps before its signature is checked. A missing
     * package gives false.
     */
    @JvmStatic
    fun isGmsPackageTrusted(context: Context, packageNameUid: Int): Boolean {
        if (isPackageOpAllowed(packageNameUid, context, "com.google.android.gms")) {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo? = try {
                // 64 is PackageManager.GET_SIGNATURES, which is needed for the signature checks
                // below.
                packageManager.getPackageInfo("com.google.android.gms", 64)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.isLoggable("UidVerifier", 3)
                return false
            }
            val signatureVerifier = SignatureVerifier.getInstance(context)
            if (packageInfo != null) {
                // The first check runs with false. Only if it fails is the check with true tried,
                // and that path also needs the build to accept test keys.
                if (!SignatureVerifier.hasValidSignature(packageInfo, false)) {
                    if (!SignatureVerifier.hasValidSignature(packageInfo, true)) {
                        return false
                    }
                    if (!BuildKeys.acceptsTestKeys(signatureVerifier.context as Context)) {
                        Log.w("GoogleSignatureVerifier", "Test-keys aren't accepted on this build.")
                        return false
                    }
                }
                return true
            }
            return false
        }
        return false
    }

    /**
     * 1 equals View.LAYOUT_DIRECTION_RTL.
     */
    @JvmStatic
    fun isRtl(view: View): Boolean {
        return ViewDirection.getLayoutDirection(view) == 1
    }

    @JvmStatic
    fun isBlankChar(c: Char): Boolean {
        // isWhitespace rejects non-breaking spaces such as U+00A0; isSpaceChar accepts them, so
        // either counts as blank.
        return Character.isWhitespace(c) || Character.isSpaceChar(c)
    }

    /**
     * Sources that are already caching are returned as is, so they are never wrapped twice.
     * Serializable sources get the serializable wrapper.
     */
    @JvmStatic
    fun asSerializable(fVar: ValueSource): ValueSource {
        return if (fVar is CachingSource || fVar is SerializableCachingSource) {
            fVar
        } else if (fVar is Serializable) {
            SerializableCachingSource(fVar)
        } else {
            val hVar = CachingSource()
            hVar.delegate = fVar
            hVar
        }
    }

    /**
     * Only codes 3, 5, 9, 14, 15 and 16 are mapped. Any other code returns the given fallback,
     * which may be null.
     */
    @JvmStatic
    fun toPorterDuffMode(i: Int, mode: PorterDuff.Mode?): PorterDuff.Mode? {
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
    fun requireFrame(frame: CallFrame) {
        // Only the non-null check on the parameter
    }

    /**
     * The runnable is always queued, even on the main thread, so it runs after the current message
     * rather than inline.
     */
    @JvmStatic
    fun postToMainThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).postDelayed(runnable, 0)
    }

    /**
     * Does nothing unless the overlay exists and is enabled.
     */
    @JvmStatic
    fun updateParentOffset(baseView: View, skeletonState: SkeletonDrawable) {
        val topShadowHeight = skeletonState.state.overlay
        if (topShadowHeight == null || !topShadowHeight.enabled) {
            return
        }
        var offset = 0.0f
        var parent = baseView.parent
        // Sums elevation over every View ancestor. The walk stops at the first parent that is not
        // a View.
        while (parent is View) {
            offset += ViewElevation.getElevation(parent)
            parent = parent.parent
        }
        val builder = skeletonState.state
        // Refreshes only when the total changed, so repeated calls with the same hierarchy do not
        // redraw.
        if (builder.parentOffset != offset) {
            builder.parentOffset = offset
            skeletonState.refresh()
        }
    }

    /**
     * checkPackage throws SecurityException when packageName does not belong to the uid; that
     * becomes false. A null service throws NullPointerException, which is not caught.
     */
    @JvmStatic
    fun isPackageOpAllowed(packageNameUid: Int, context: Context, packageName: String): Boolean {
        return try {
            val opsService = ContextWrappers.forContext(context).q.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                ?: throw NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null")
            opsService.checkPackage(packageNameUid, packageName)
            true
        } catch (securityException: SecurityException) {
            false
        }
    }
}
