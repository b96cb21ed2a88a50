/*
 * A dialog that shows one text message in the dialog layout. Both constructors inflate the layout
 * and look up its views at once, so setMessage may be called before show. The message can be a
 * string or a string resource id. Its color is a color resource id, black by default.
 */
package com.cynerel.slidingmenu.who.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.R;

public class CouponsDialog extends Dialog {
    ImageView anim;
    Context context;
    private static final boolean ifuseanim = false;
    private Handler handler = new Handler();
    TextView progresstitle;
    AnimationDrawable rocketAnimation;

    private android.widget.LinearLayout dialoglinear;

    /**
     * Uses the default dialog theme; the other constructor takes a theme id and otherwise does the
     * same setup.
     */
    public CouponsDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog);
        dialoglinear = (android.widget.LinearLayout) findViewById(R.id.dialoglinear);
        // Setting a listener makes the panel clickable, so taps on it are consumed there and do
        // nothing.
        dialoglinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        progresstitle = (TextView) findViewById(R.id.progresstitle);
    }

    public CouponsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog);
        dialoglinear = (android.widget.LinearLayout) findViewById(R.id.dialoglinear);
        dialoglinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        progresstitle = (TextView) findViewById(R.id.progresstitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void show() {
        super.show();


    }

    /**
     * color is a resource id resolved through the context's resources, such as R.color.zzy_black,
     * not a packed ARGB value.
     */
    public void setMessage(String message, int color) {
        progresstitle.setText(message);
        progresstitle.setTextColor(context.getResources().getColor(color));
    }

    /**
     * message is a string resource id; setText(int) loads the text from resources.
     */
    public void setMessage(int message, int color) {
        progresstitle.setText(message);
        progresstitle.setTextColor(context.getResources().getColor(color));
    }

    public void setMessage(String message) {
        progresstitle.setText(message);
        progresstitle.setTextColor(context.getResources().getColor(R.color.zzy_black));
    }

    public void setMessage(int message) {
        progresstitle.setText(message);
        progresstitle.setTextColor(context.getResources().getColor(R.color.zzy_black));
    }

}
