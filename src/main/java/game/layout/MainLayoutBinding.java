/*
 * Holds three root views of a game screen for direct access. The constructor receives eight views
 * but stores only the root constraint layout, the stage layout and the frame layout.
 */
package game.layout;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class MainLayoutBinding {
    public final ConstraintLayout rootLayout;
    public final LinearLayout stageLayout;
    public final FrameLayout frameLayout;

    public MainLayoutBinding(ConstraintLayout rootLayout, LinearLayout stageLayout, LinearLayout stageGroup, FrameLayout frameLayout, LinearLayout needleLayout, ImageView needleImg, TextView stageText, TextView chronometer) {
        this.rootLayout = rootLayout;
        this.stageLayout = stageLayout;
        this.frameLayout = frameLayout;
    }
}
