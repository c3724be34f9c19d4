/*
 * Shows four scrolling grids of drawable resource IDs and lets the user pick one item from any of
 * them. onCreate inflates the layout, starts a banner ad and calls initViews, which wires the back
 * button and builds each grid. For each grid, a build method produces an ordered ID list, and the
 * setup method stores it in a field, hands it to a DrawableGridAdapter in a four-column vertical
 * grid and attaches a click listener. A tap copies the ID at the tapped position into the static
 * selectedId, sets RESULT_OK and finishes, so the calling screen reads the choice from that static
 * field rather than from an Intent.
 */
package com.calrorix.bkdchanger.ImageEditing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.bkdchanger.R;
import com.calrorix.bkdchanger.ads.AdManager;
import com.calrorix.bkdchanger.grid.DrawableGridAdapter;
import com.calrorix.bkdchanger.itemclick.RecyclerItemClickHelper;

import java.util.ArrayList;

public class SmilyActivity extends AppCompatActivity {
    /**
     * Static, so the value outlives this instance and is read by class name. Only the four click
     * handlers write it, and nothing here resets it, so after a back press it still holds the
     * previous pick.
     */
    public static int selectedId;
    /**
     * Static reference to the most recently created instance, assigned as the last step of
     * onCreate; nothing in this class clears it.
     */
    public static Activity activity;

    AdManager adHelper;
    LinearLayout adLayout;


    /**
     * Each RecyclerView pairs with the list that has the same prefix. The setup methods replace
     * the empty lists from the field initializers, and each click handler reads its list field at
     * tap time, so the tapped position indexes the same list the adapter was built from.
     */
    RecyclerView baldBeardView;
    ArrayList<Integer> pimpleIds = new ArrayList<>();
    RecyclerView earsGlassesView;

    ArrayList<Integer> baldBeardIds = new ArrayList<>();

    RecyclerView lipsView;
    ArrayList<Integer> earsGlassesIds = new ArrayList<>();

    ArrayList<Integer> lipsIds = new ArrayList<>();

    RecyclerView pimpleView;


    /**
     * Must run after setContentView, since every findViewById here looks up the inflated layout.
     * The four setup calls touch separate views and lists, so their order does not matter.
     */
    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setupBaldBeardGrid();
        setupEarsGlassesGrid();
        setupLipsGrid();
        setupPimpleGrid();
    }

    /**
     * Returns a new list on each call, and list order is grid order. The entries are not in name
     * order: position 1 holds monster_03 and position 2 holds monster_02, so tapping the second
     * cell yields R.drawable.monster_03.
     */
    private ArrayList<Integer> buildPimpleIds() {
        ArrayList<Integer> pimpleIds = new ArrayList<>();
        pimpleIds.add(Integer.valueOf(R.drawable.monster_01));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_03));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_02));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_04));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_05));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_06));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_07));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_08));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_09));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_10));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_11));
        pimpleIds.add(Integer.valueOf(R.drawable.monster_12));
        return pimpleIds;
    }

    /**
     * Sixteen IDs from l7 to l23 with l10 absent, so position 3 yields R.drawable.l11 rather than
     * l10.
     */
    private ArrayList<Integer> buildLipsIds() {
        ArrayList<Integer> lipsIds = new ArrayList<>();
        lipsIds.add(Integer.valueOf(R.drawable.l7));
        lipsIds.add(Integer.valueOf(R.drawable.l8));
        lipsIds.add(Integer.valueOf(R.drawable.l9));
        lipsIds.add(Integer.valueOf(R.drawable.l11));
        lipsIds.add(Integer.valueOf(R.drawable.l12));
        lipsIds.add(Integer.valueOf(R.drawable.l13));
        lipsIds.add(Integer.valueOf(R.drawable.l14));
        lipsIds.add(Integer.valueOf(R.drawable.l15));
        lipsIds.add(Integer.valueOf(R.drawable.l16));
        lipsIds.add(Integer.valueOf(R.drawable.l17));
        lipsIds.add(Integer.valueOf(R.drawable.l18));
        lipsIds.add(Integer.valueOf(R.drawable.l19));
        lipsIds.add(Integer.valueOf(R.drawable.l20));
        lipsIds.add(Integer.valueOf(R.drawable.l21));
        lipsIds.add(Integer.valueOf(R.drawable.l22));
        lipsIds.add(Integer.valueOf(R.drawable.l23));
        return lipsIds;
    }

    /**
     * Sixteen IDs with b2, b5, b11 and b13 absent, so for example position 1 yields R.drawable.b3.
     */
    private ArrayList<Integer> buildEarsGlassesIds() {
        ArrayList<Integer> earsGlassesIds = new ArrayList<>();
        earsGlassesIds.add(Integer.valueOf(R.drawable.b1));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b3));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b4));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b6));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b7));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b8));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b9));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b10));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b12));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b14));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b15));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b16));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b17));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b18));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b19));
        earsGlassesIds.add(Integer.valueOf(R.drawable.b20));
        return earsGlassesIds;
    }

    /**
     * Twenty-eight IDs: s1 to s21 at positions 0 to 20, then s23 to s29, so position 21 yields
     * R.drawable.s23.
     */
    private ArrayList<Integer> buildBaldBeardIds() {
        ArrayList<Integer> baldBeardIds = new ArrayList<>();
        baldBeardIds.add(Integer.valueOf(R.drawable.s1));
        baldBeardIds.add(Integer.valueOf(R.drawable.s2));
        baldBeardIds.add(Integer.valueOf(R.drawable.s3));
        baldBeardIds.add(Integer.valueOf(R.drawable.s4));
        baldBeardIds.add(Integer.valueOf(R.drawable.s5));
        baldBeardIds.add(Integer.valueOf(R.drawable.s6));
        baldBeardIds.add(Integer.valueOf(R.drawable.s7));
        baldBeardIds.add(Integer.valueOf(R.drawable.s8));
        baldBeardIds.add(Integer.valueOf(R.drawable.s9));
        baldBeardIds.add(Integer.valueOf(R.drawable.s10));
        baldBeardIds.add(Integer.valueOf(R.drawable.s11));
        baldBeardIds.add(Integer.valueOf(R.drawable.s12));
        baldBeardIds.add(Integer.valueOf(R.drawable.s13));
        baldBeardIds.add(Integer.valueOf(R.drawable.s14));
        baldBeardIds.add(Integer.valueOf(R.drawable.s15));
        baldBeardIds.add(Integer.valueOf(R.drawable.s16));
        baldBeardIds.add(Integer.valueOf(R.drawable.s17));
        baldBeardIds.add(Integer.valueOf(R.drawable.s18));
        baldBeardIds.add(Integer.valueOf(R.drawable.s19));
        baldBeardIds.add(Integer.valueOf(R.drawable.s20));
        baldBeardIds.add(Integer.valueOf(R.drawable.s21));
        baldBeardIds.add(Integer.valueOf(R.drawable.s23));
        baldBeardIds.add(Integer.valueOf(R.drawable.s24));
        baldBeardIds.add(Integer.valueOf(R.drawable.s25));
        baldBeardIds.add(Integer.valueOf(R.drawable.s26));
        baldBeardIds.add(Integer.valueOf(R.drawable.s27));
        baldBeardIds.add(Integer.valueOf(R.drawable.s28));
        baldBeardIds.add(Integer.valueOf(R.drawable.s29));
        return baldBeardIds;
    }

    /**
     * Binds the recy_pimple_scar view to the list from buildPimpleIds; the other three setup
     * methods follow the same steps with their own view and list.
     */
    private void setupPimpleGrid() {
        this.pimpleView = (RecyclerView) findViewById(R.id.recy_pimple_scar);
        // The field is assigned before the adapter and listener are made, so both work from the
        // same twelve-item list and any tapped position from 0 to 11 is a valid index.
        this.pimpleIds = buildPimpleIds();
        DrawableGridAdapter pimpleAdapter = new DrawableGridAdapter(this.pimpleIds);
        // 4 is the span count (columns), and false means the layout is not reversed.
        GridLayoutManager pimpleGridLayoutManager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        this.pimpleView.setLayoutManager(pimpleGridLayoutManager);
        this.pimpleView.setItemAnimator(new DefaultItemAnimator());
        this.pimpleView.setAdapter(pimpleAdapter);
        // Nested scrolling stays on so the grid can take part in scrolling with any
        // nested-scrolling parent.
        this.pimpleView.setNestedScrollingEnabled(true);
        // The listener receives the adapter position of the tapped cell and uses it directly as an
        // index into pimpleIds.
        RecyclerItemClickHelper.addTo(this.pimpleView).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                // The Integer from the list is unboxed into the static int; for example, a tap on
                // position 0 stores R.drawable.monster_01.
                SmilyActivity.selectedId = SmilyActivity.this.pimpleIds.get(position);
                // No data Intent is attached, so the caller must read SmilyActivity.selectedId.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Same pattern for recy_lips_moustache_noses with the sixteen IDs from buildLipsIds.
     */
    private void setupLipsGrid() {
        this.lipsView = (RecyclerView) findViewById(R.id.recy_lips_moustache_noses);
        this.lipsIds = buildLipsIds();
        DrawableGridAdapter lipsAdapter = new DrawableGridAdapter(this.lipsIds);
        GridLayoutManager lipsGridLayoutManager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        this.lipsView.setLayoutManager(lipsGridLayoutManager);
        this.lipsView.setItemAnimator(new DefaultItemAnimator());
        this.lipsView.setAdapter(lipsAdapter);
        this.lipsView.setNestedScrollingEnabled(true);
        RecyclerItemClickHelper.addTo(this.lipsView).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                SmilyActivity.selectedId = SmilyActivity.this.lipsIds.get(position);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Same pattern for recy_ears_glasses with the sixteen IDs from buildEarsGlassesIds.
     */
    private void setupEarsGlassesGrid() {
        this.earsGlassesView = (RecyclerView) findViewById(R.id.recy_ears_glasses);
        this.earsGlassesIds = buildEarsGlassesIds();
        DrawableGridAdapter earsGlassesAdapter = new DrawableGridAdapter(this.earsGlassesIds);
        GridLayoutManager earsGlassesGridLayoutManager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        this.earsGlassesView.setLayoutManager(earsGlassesGridLayoutManager);
        this.earsGlassesView.setItemAnimator(new DefaultItemAnimator());
        this.earsGlassesView.setAdapter(earsGlassesAdapter);
        this.earsGlassesView.setNestedScrollingEnabled(true);
        RecyclerItemClickHelper.addTo(this.earsGlassesView).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                SmilyActivity.selectedId = SmilyActivity.this.earsGlassesIds.get(position);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Same pattern for recy_bald_beard with the twenty-eight IDs from buildBaldBeardIds.
     */
    private void setupBaldBeardGrid() {

        this.baldBeardView = (RecyclerView) findViewById(R.id.recy_bald_beard);
        this.baldBeardIds = buildBaldBeardIds();
        DrawableGridAdapter baldBeardAdapter = new DrawableGridAdapter(this.baldBeardIds);
        GridLayoutManager baldBeardGridLayoutManager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        this.baldBeardView.setLayoutManager(baldBeardGridLayoutManager);
        this.baldBeardView.setItemAnimator(new DefaultItemAnimator());
        this.baldBeardView.setAdapter(baldBeardAdapter);
        this.baldBeardView.setNestedScrollingEnabled(true);
        RecyclerItemClickHelper.addTo(this.baldBeardView).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                SmilyActivity.selectedId = SmilyActivity.this.baldBeardIds.get(position);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Finishes without calling setResult, so the caller receives Android's default RESULT_CANCELED
     * and selectedId keeps whatever it held before.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Full screen without action bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.stivker_layout_eraser);
        getSupportActionBar().hide();
        // The banner is loaded into the rl_ads container from the layout just inflated.
        adHelper = new AdManager(this);
        adLayout = findViewById(R.id.rl_ads);
        adHelper.loadBanner(this.adLayout);
        // Runs after setContentView so the views it looks up exist.
        initViews();
        // Set only after initViews, so the static reference is published once the grids are built.
        activity = this;
    }

}
