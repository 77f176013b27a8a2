/*
 * Builds the game screen and starts a round. The inflated views are wrapped in a
 * MainLayoutBinding, and its root becomes the content view. A random cell of a 4 by 3 grid under
 * the stage is chosen, the needle is set there showing its hidden image, and a hay piece is laid
 * on every cell, so one piece lies over the needle. One NeedleTouchListener is shared by the
 * needle and all pieces, and it works through this activity's public fields, which hold the state
 * of the gesture in progress. The chronometer starts from zero when the screen is created.
 */
package jp.aosystem.needleinhaystack;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import kotlin.Pair;

import game.layout.MainLayoutBinding;
import game.needle.NeedleTouchListener;

/**
 * The game's screen: hay pieces cover the needle below the stage; the player moves them aside and
 * drags the needle onto the stage while the chronometer runs.
 */
public class MainActivity extends Activity {
    private static final int COLUMNS = 4;
    private static final int ROWS = 3;

    /**
     * Finger position at the start of the current gesture; moves are measured from it.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * The dragged view's position when the gesture began; adding the finger's offset gives its new
     * position.
     */
    public float dragStartX;
    public float dragStartY;
    /**
     * Index into pieces of the piece being dragged, or -1 when no piece is.
     */
    public int draggedIndex = -1;
    public boolean needleDragging;
    public ImageView[] pieces;
    public LinearLayout needleLayout;
    public LinearLayout stageLayout;
    public TextView stageText;
    public Chronometer chronometer;
    public ImageView needleImg;
    /** The needle's image while hidden, and its image once found. */
    public Pair<Integer, Integer> needleImageIds = new Pair<>(R.drawable.needle_hidden, R.drawable.needle_found);
    /**
     * Shown after a win as "LEVEL.1" in the stage text.
     */
    public int level = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_main, null);
        stageLayout = root.findViewById(R.id.stageLayout);
        stageText = root.findViewById(R.id.stageText);
        chronometer = root.findViewById(R.id.chronometer);
        needleLayout = root.findViewById(R.id.needleLayout);
        needleImg = root.findViewById(R.id.needleImg);
        MainLayoutBinding binding = new MainLayoutBinding(root.findViewById(R.id.rootLayout), stageLayout,
                root.findViewById(R.id.stageGroup), root.findViewById(R.id.frameLayout), needleLayout, needleImg,
                stageText, chronometer);
        setContentView(binding.rootLayout);

        // The pieces lie in a grid below the stage; the needle lies inside one of its cells.
        NeedleTouchListener listener = new NeedleTouchListener(this);
        // Cells are square and the four columns span the full width, so a 1080 px wide screen
        // gives 270 px cells.
        int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        int top = getResources().getDimensionPixelSize(R.dimen.stage_height);
        // Picks a cell from 0 to 11 for the needle.
        int cell = new Random().nextInt(COLUMNS * ROWS);
        needleImg.setImageResource(needleImageIds.getFirst());
        // The needle is inset a quarter cell from its cell's corner: with 270 px cells, cell 6
        // gives column 2 and row 1, so x is 607.5 and y is top plus 337.5.
        needleLayout.setX(cell % COLUMNS * size + size / 4f);
        needleLayout.setY(top + cell / COLUMNS * size + size / 4f);
        needleLayout.setOnTouchListener(listener);
        pieces = new ImageView[COLUMNS * ROWS];
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = new ImageView(this);
            pieces[i].setImageResource(R.drawable.hay);
            pieces[i].setScaleType(ImageView.ScaleType.FIT_XY);
            pieces[i].setX(i % COLUMNS * size);
            pieces[i].setY(top + i / COLUMNS * size);
            pieces[i].setOnTouchListener(listener);
            // Pieces are added after the needle, so they are drawn over it.
            binding.frameLayout.addView(pieces[i], size, size);
        }

        // Setting the base to the current elapsed time makes the count start at zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }
}
