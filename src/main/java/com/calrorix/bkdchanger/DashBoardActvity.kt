/*
 * Dashboard whose start, album and more buttons go through AdManager.performAction, with
 * adListener then acting on the action type string. "start" checks storage read permission and
 * opens a gallery chooser, "more" opens LoginActivity and "album" opens MyCreationActivity. A
 * picked image is decoded into ImagePickerStore.selectedBitmap, its URI is stored in
 * ImagePickerStore.imageUri, and BgSelectActivity is started. Listeners are attached before
 * referralHelper and adManager are created in onCreate, which works because they read those fields
 * only when tapped. Share and rate buttons act directly, and back shows an exit dialog only when
 * online.
 */
package com.calrorix.bkdchanger

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calrorix.bkdchanger.ImageEditing.MyCreationActivity
import com.calrorix.bkdchanger.ImagePicker.Picker.ImagePickerStore
import com.calrorix.bkdchanger.ads.AdManager
import com.calrorix.bkdchanger.listeners.AdActionListener
import com.calrorix.bkdchanger.recharge.activity.LoginActivity
import com.calrorix.bkdchanger.recharge.helper.ReferralHelper

class DashBoardActvity : AppCompatActivity() {
    lateinit var referralHelper: ReferralHelper
        private set
    var adManager: AdManager? = null
        private set
    private lateinit var adLayout: LinearLayout


    /**
     * Matched in onActivityResult to tell a gallery pick apart from other results.
     */
    private val pickImageRequestCode = 1001

    private val adListener = object : AdActionListener {

        // position and customData are not read. Types are compared ignoring case, so "Start" also
        // matches; a null or unknown type does nothing.
        override fun onAction(position: Int, actionType: String?, customData: String?) {
            when {
                actionType.equals("start", true) -> {
                    // Below API 23 storage access is granted at install, so the picker opens at
                    // once; the short-circuit keeps checkSelfPermission to API 23 and up. The
                    // request uses code 3, the case in onRequestPermissionsResult that opens the
                    // picker on a grant.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        pickImage()
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                    }
                }
                actionType.equals("more", true) -> {
                    startActivity(Intent(applicationContext, LoginActivity::class.java))
                }
                actionType.equals("album", true) -> {
                    startActivity(Intent(applicationContext, MyCreationActivity::class.java))
                }
            }
        }
    }

    /**
     * The URI is stored before BgSelectActivity starts so later screens can read it.
     * onActivityResult here acts only on pickImageRequestCode, so the result for code 88 goes only
     * to the superclass.
     */
    private fun openBgSelect(uri: Uri) {
        ImagePickerStore.imageUri = uri

        val intent = Intent(applicationContext, BgSelectActivity::class.java)
        intent.putExtra("path", "")
        intent.putExtra("orientation", 2)
        startActivityForResult(intent, 88)
    }

    private fun setupClickListeners() {
        // Offline only adds a toast; the listeners below are attached either way.
        if (ImagePickerStore.isOnline(applicationContext)) {
            try {
                packageManager.getPackageInfo(packageName, 0).versionName
            } catch (tr: PackageManager.NameNotFoundException) {
                tr.printStackTrace()
            }

        } else {
            Toast.makeText(this, "Required internet connection..", Toast.LENGTH_SHORT).show()
        }

        findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    // The referral sentence is added only for a logged-in user; otherwise the text
                    // begins with a space. Any exception while building or starting the share is
                    // caught, so the tap then does nothing.
                    val referal = if (referralHelper.isLoggedIn()) "Here is my referal code, " + referralHelper.referralCode() else ""

                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, referal + " I Just Love this App:" + getString(R.string.app_name) +
                            " Try it Now : https://play.google.com/store/apps/details?id=" +
                            packageName)
                    sharingIntent.type = "text/plain"
                    this@DashBoardActvity.startActivity(sharingIntent)
                } catch (e: Exception) {
                }

            }
        })
        //select image
        val start_RelativeLayout = findViewById<RelativeLayout>(R.id.rl_start)
        val album_RelativeLayout = findViewById<RelativeLayout>(R.id.rl_album)

        start_RelativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                // adListener receives "start" with position 0 and customData "0".
                adManager!!.performAction(0, "start", "0")
            }
        })
        album_RelativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                adManager!!.performAction(0, "album", "0")
            }
        })
        val rateus_RelativeLayout = findViewById<RelativeLayout>(R.id.rl_rate_us)
        rateus_RelativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The store app's market scheme is tried first; when no app handles it, the
                // ActivityNotFoundException leads to the web page instead.
                val uri = Uri.parse("market://details?id=" + packageName)
                val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in a task of its own.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(myAppLinkToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)))
                }

            }
        })


        val more_RelativeLayout = findViewById<RelativeLayout>(R.id.rl_more)
        more_RelativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                adManager!!.performAction(0, "more", "0")
            }
        })

    }

    private fun showExitDialog() {
        // Back presses and outside touches cannot close it, so only its two buttons do; exit calls
        // finishAffinity, which also finishes the activities below this one in the task.
        val exitdialog = Dialog(this)
        exitdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        exitdialog.setCancelable(false)
        exitdialog.setCanceledOnTouchOutside(false)
        exitdialog.setContentView(R.layout.more_app_from_developer_layout_eraser)
        val txtCancel = exitdialog.findViewById<TextView>(R.id.txt_no)
        val txtExitApp = exitdialog.findViewById<TextView>(R.id.txt_exit_app)
        txtExitApp.setOnClickListener {
            exitdialog.dismiss()
            finishAffinity()
        }
        txtCancel.setOnClickListener { exitdialog.dismiss() }
        exitdialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the layout is laid out without the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.dash_boad_layout_eraser)

        supportActionBar!!.hide()

        setupClickListeners()

        referralHelper = ReferralHelper(this)

        // Initialize Ad
        adManager = AdManager(this, adListener)
        adLayout = findViewById(R.id.rl_ads)
        adManager!!.loadBanner(adLayout)

    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Code 3 is the code used by the "start" action. When the user grants access, the pick
        // starts at once. When the user refuses, the request is repeated while the permission is
        // still missing and the system would still ask, so "don't ask again" ends it.
        when (requestCode) {
            3 ->
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage()
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                    }
                    return
                }
            // A grant here does nothing. On a denial the request is sent again with code 3, so a
            // later grant arrives in the case above and opens the picker.
            4 ->
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                    }
                    return
                }
        }
    }


    private fun pickImage() {
        launchGalleryIntent()
    }

    private fun launchGalleryIntent() {
        var intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns RESULT_CANCELED or no data, and nothing happens.
        if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK && data != null && data.data != null) {

            val contentURI = data.data
            try {
                // The whole image is decoded on the main thread. If decoding throws, the stack
                // trace is printed and BgSelectActivity is not opened; contentURI is non-null here
                // because of the check above.
                ImagePickerStore.selectedBitmap = MediaStore.Images.Media.getBitmap(contentResolver, contentURI)
                openBgSelect(contentURI!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        // Online the exit dialog asks first; offline back finishes this activity at once.
        if (ImagePickerStore.isOnline(applicationContext)) {
            showExitDialog()
        } else {
            finish()
        }
    }
}
