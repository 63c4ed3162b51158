/*
 * Group header holder for the expandable junk scan result list. It binds the arrow, type name,
 * item count, total size and check box views. Its a() and b() overrides each start a 300 ms half
 * turn of the arrow, and the two turns run in opposite directions.
 */
package com.torsavio.security.antivirus.ui.junkclean.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavio.security.antivirus.R;
import com.thoughtbot.expandablerecyclerview.b.b;

public class JunkScanResultGroupViewHolder extends b {

    @BindView(R.id.az) public ImageView mArrow;
    @BindView(R.id.gw) public TextView mJunkTypeName;
    @BindView(R.id.gq) public TextView mJunkItemCount;
    @BindView(R.id.n6) public TextView mTotalSize;
    @BindView(R.id.c6) public AppCompatCheckBox mCheckBox;

    public JunkScanResultGroupViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Runs the 360 to 180 degree turn; b() runs the reverse turn.
     */
    @Override public void a() {
        rotateArrowBack();
    }

    @Override public void b() {
        rotateArrowForward();
    }

    private void rotateArrowBack() {
        // Rotates from 360 to 180 degrees around the arrow's center, because both pivots are
        // relative to the view at 0.5. setFillAfter keeps the end angle after the animation stops.
        RotateAnimation rotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        mArrow.setAnimation(rotate);
    }

    /**
     * Mirror of rotateArrowBack: it goes from 180 back to 360, so the arrow ends at the angle it
     * had before that turn.
     */
    private void rotateArrowForward() {
        RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        mArrow.setAnimation(rotate);
    }
}
