/*
 * Stand-in for appcompat's AlertDialog.Builder under a short name: the real builder, with b = setPositiveButton,
 * a(text, listener) = setNegativeButton, the params the callers set in field a (e.g_2), and c = apply those params
 * and show the dialog.
 */
package e;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class j_2 extends AlertDialog.Builder {
    /**
     * Only c() copies these fields into the dialog; the inherited create() and show() ignore them,
     * unlike the real builder's params.
     */
    public final g_2 a = new g_2();

    public j_2(Context context) {
        super(context);
    }

    @Override
    public j_2 setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public j_2 setView(View view) {
        super.setView(view);
        return this;
    }

    public j_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    public j_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog c() {
        if (a.f != null) {
            setMessage(a.f);
        }
        if (a.k != null) {
            setNeutralButton(a.k, a.l);
        }
        if (a.o != null) {
            setItems(a.o, a.q);
        }
        return show();
    }
}
