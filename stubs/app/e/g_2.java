/*
 * Stand-in for appcompat's AlertController.AlertParams under a short name, the fields the dialog helpers set on a
 * dialog builder (e.j_2) before it shows: f the message, k and l the neutral button, o and q the list items and
 * their listener.
 */
package e;

import android.content.DialogInterface;

public final class g_2 {
    public CharSequence f;
    public CharSequence k;
    public DialogInterface.OnClickListener l;
    public CharSequence[] o;
    public DialogInterface.OnClickListener q;
}
