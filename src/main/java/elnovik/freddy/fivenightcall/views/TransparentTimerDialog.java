/*
 * Shows a non-cancelable, horizontally centred dialog where the user drags an arc to choose a
 * timer value, starting from the value stored in AppPersistent. Each progress change updates the
 * label and the seekProgress field. When the drag ends, that field is saved and the dialog closes
 * half a second later. The constructor and the listener callbacks share the field.
 */
package elnovik.freddy.fivenightcall.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import elnovik.freddy.fivenightcall.R;
import elnovik.freddy.fivenightcall.persistent.AppPersistent;

import net.brivabex.util.TimerFormat;
import net.brivabex.views.SeekArc;

public class TransparentTimerDialog extends Dialog {

    protected Context context;
    /**
     * Last progress the arc reported; it starts as the stored timer and is written back when a
     * touch ends.
     */
    private int seekProgress;
    private SeekArc mSeekArc;
    private TextView mSeekArcProgress;

    public TransparentTimerDialog(final Context context) {
        super(context, R.style.TransparentProgressDialog);
        this.context = context;

        seekProgress = AppPersistent.getTimer(context);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wlmp);

        setTitle(null);
        // The back key cannot close the dialog, so releasing a drag on the arc is the only path in
        // this code that dismisses it.
        setCancelable(false);
        setOnCancelListener(null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_timer, null, false);
        mSeekArc = view.findViewById(R.id.seekArc);
        mSeekArcProgress = view.findViewById(R.id.seekArcProgress);

        mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // Saves the field rather than reading the arc, so the stored value is whatever
                // onProgressChanged last received.
                AppPersistent.setTimer(getContext(), seekProgress);
                // Posting on the label view runs the dismiss on the UI thread after 500 ms, which
                // leaves the final value visible briefly.
                mSeekArcProgress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500L);
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                seekProgress = progress;
                String p;
                // Zero reads as "NOW" instead of going through TimerFormat, so a stored 0 shows
                // "NOW".
                if (progress == 0) {
                    p = "NOW";
                } else {
                    p = TimerFormat.format(progress);
                }
                mSeekArcProgress.setText(p);
            }
        });

        // Runs after the listener is attached, so any change callback from this call reaches both
        // the label and the field.
        mSeekArc.setProgress(seekProgress);
        // The content fills the dialog's width and takes its height from the inflated layout.
        addContentView(view, params);
    }
}
