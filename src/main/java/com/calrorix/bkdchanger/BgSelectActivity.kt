/*
 * Shows seven numbered background drawables in a one-column vertical list and, when one is tapped,
 * records its position in ImagePickerStore.categoryIndex and starts NewCropActivity for a result.
 * onCreate sets the layout, hides the action bar and loads a banner into rl_ads through AdManager,
 * then setupViews wires the back button, the list and the tap handler. Because the list is built
 * in name order, a tapped position is also the index of the drawable it shows. Results coming back
 * are only passed on to the superclass.
 */
package com.calrorix.bkdchanger

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrorix.bkdchanger.CropActivity.NewCropActivity
import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore
import com.calrorix.bkdchanger.ads.AdManager
import com.calrorix.bkdchanger.grid.DrawableGridAdapter
import com.calrorix.bkdchanger.itemclick.RecyclerItemClickHelper

class BgSelectActivity : AppCompatActivity() {
    private lateinit var backButton: ImageView
    private lateinit var recyclerView: RecyclerView
    /**
     * Replaced with the list from loadBgDrawableIds in setupViews; the adapter holds that same
     * list.
     */
    private var bgDrawableIds = ArrayList<Int>()

    // Banner Ad
    private lateinit var adManager: AdManager
    private lateinit var adLayout: LinearLayout

    /**
     * Looks up select_bg_1 through select_bg_7 in order, so index 0 holds select_bg_1.
     * getIdentifier returns 0 when no drawable has that name, and that 0 is still added, so the
     * list always has seven entries.
     */
    private fun loadBgDrawableIds(): ArrayList<Int> {
        val res = ArrayList<Int>()
        for (i in 1..7) {
            val id = resources.getIdentifier(
                    "select_bg_$i",
                    "drawable",
                    applicationContext.packageName
            )
            res.add(id)
        }
        return res
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_bg_layout)
        // The `!!` throws if the theme gives this activity no action bar.
        supportActionBar!!.hide()

        // Initialize Ad
        adManager = AdManager(this)
        adLayout = findViewById(R.id.rl_ads)
        adManager.loadBanner(adLayout)

        setupViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setupViews() {
        // Back button
        backButton = findViewById(R.id.img_back)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        recyclerView = findViewById(R.id.rey_view_select_bg)
        // Populate drawable ids
        bgDrawableIds = loadBgDrawableIds()
        val adapter = DrawableGridAdapter(bgDrawableIds)
        // A span count of 1 makes the grid a single column, so each row holds one background.
        val gridLayoutManager = GridLayoutManager(
                applicationContext,
                1,
                GridLayoutManager.VERTICAL,
                false
        )
        recyclerView.setLayoutManager(gridLayoutManager)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setAdapter(adapter)

        RecyclerItemClickHelper.addTo(recyclerView)
                .setOnItemClickListener(object :
                        RecyclerItemClickHelper.OnItemClickListener {
                    override fun onItemClicked(
                            parent: RecyclerView?,
                            position: Int,
                            itemView: View?
                    ) {
                        // Stored before the crop screen starts so it can read the choice; tapping
                        // the third row stores 2, the index of select_bg_3.
                        ImagePickerStore.categoryIndex = position
                        val intent = Intent(
                                getApplicationContext(),
                                NewCropActivity::class.java
                        )
                        // Request code 1; onActivityResult here takes no action on it.
                        this@BgSelectActivity.startActivityForResult(intent, 1)
                    }
                })
    }
}
