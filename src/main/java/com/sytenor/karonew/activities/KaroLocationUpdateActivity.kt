/*
 * Shows a map on which the user views or picks a point, then returns it to the calling activity as
 * a "latitude,longitude" string plus a geocoded address line. onCreate reads the "Location" and
 * "IsReadOnly" extras and requests the map; onMapReady checks the fine-location permission, builds
 * the location client and places any passed-in point. Once the client connects, onConnected
 * requests fixes, and onLocationChanged moves the marker only while mOnLoad is still true. Search
 * results, long presses and a passed-in point clear mOnLoad, write dLatitude/dLongitude, and
 * onSucess reads those coordinates back when the button is pressed.
 */
package com.sytenor.karonew.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.KaroUtility

import java.util.Locale

/**
 * Acts as its own map, client connection, connection-failure and location listener, so every
 * callback below reads and writes the same fields on this instance.
 */
class KaroLocationUpdateActivity : KaroActivity(), OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Stays null until buildGoogleApiClient runs, which happens only once the fine-location
     * permission is held; onRequestPermissionsResult and onDestroy both test it for null.
     */
    internal var mGoogleApiClient: GoogleApiClient? = null
    internal var mLocationRequest: LocationRequest? = null
    /**
     * Set to true in onCreate and cleared whenever a point is fixed, so live fixes only drive the
     * marker before the user or caller has chosen one.
     */
    private var mOnLoad: Boolean = false
    /**
     * Both coordinates start at 0.0, so returning before any fix or selection yields "0.0,0.0".
     */
    private var dLatitude: Double = 0.toDouble()
    private var dLongitude: Double = 0.toDouble()
    private var mMap: GoogleMap? = null
    /**
     * Holds the incoming "Location" extra until onMapReady parses it, then holds the last string
     * built from dLatitude/dLongitude.
     */
    private var mStrLatLong: String? = null
    /**
     * Defaults to true, so a caller that sends no "IsReadOnly" extra gets a map with the button
     * and search bar hidden.
     */
    private var mIsReadOnly = true
    private var mBtn: FloatingActionButton? = null
    private var mSearchLayout: LinearLayout? = null
    private var mTxtSearch: KaroTextView? = null

    /**
     * Rebuilds the string from the current coordinates on every read and caches it in mStrLatLong;
     * for example, 12.5 and 77.25 give "12.5,77.25".
     */
    private val strLatLong: String
        get() {
            try {
                this.mStrLatLong =
                        java.lang.Double.toString(this.dLatitude) + ',' + java.lang.Double.toString(
                            this.dLongitude
                        )
            } catch (ex: Exception) {
                this.mStrLatLong = ""

                ex.printStackTrace()
            }

            // After either branch mStrLatLong holds a string, so the non-null assertion cannot
            // fail here.
            return this.mStrLatLong!!
        }

    // <editor-fold defaultstate="collapsed" desc="Get selected place">
    fun getPlace(): String {

        // Starts empty, so any failure below returns "" as the place text instead of throwing.
        var strFull: String = ""
        var addresses: List<Address>?
        val geocoder: Geocoder?
        geocoder = Geocoder(this, Locale.getDefault())

        try {
            // Asks the Geocoder for at most one address at the current coordinates; an empty or
            // null result makes the [0] access below throw, and the catch leaves strFull empty.
            addresses = geocoder.getFromLocation(this.dLatitude, this.dLongitude, 1)
            // The replace removes every "null" substring from the line; for example, "null, Main
            // St" becomes ", Main St".
            val address: String = addresses!![0].getAddressLine(0)

            // strip any literal "null" text from the address line
            strFull = address.replace("null".toRegex(), "")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // onSucess sends this value as the "Place" extra.
        return strFull
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        try {
            // Until a point is chosen, incoming fixes move the marker; see onLocationChanged.
            this.mOnLoad = true
            setContentView(R.layout.activity_karo_location_update)
            val mapFragment =
                supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mBtn = findViewById<View>(R.id.fab) as FloatingActionButton
            mTxtSearch = findViewById<View>(R.id.txtSearch) as KaroTextView
            mSearchLayout = findViewById<View>(R.id.searchLayout) as LinearLayout
            // The map arrives later through onMapReady, which is why the extras below are only
            // stored here and parsed there.
            mapFragment.getMapAsync(this)
            val intent = intent
            // A passed-in location is kept as raw text because mMap is not ready yet to show a
            // marker.
            if (intent.hasExtra("Location")) {
                this.mStrLatLong = intent.getStringExtra("Location")
            }

            this.mIsReadOnly = intent.getBooleanExtra("IsReadOnly", true)

            // Read-only mode hides the confirm button and the search bar, so only back
            // (RESULT_CANCELED) can close the screen.
            if (this.mIsReadOnly) {
                mBtn!!.setVisibility(View.GONE)
                mSearchLayout!!.setVisibility(View.GONE)
            } else {
                mBtn!!.setVisibility(View.VISIBLE)
                mSearchLayout!!.setVisibility(View.VISIBLE)
                Toast.makeText(
                    this,
                    "Long press on map to select Location",
                    Toast.LENGTH_LONG
                ).show()
            }

            // The floating button confirms the current coordinates and returns them to the caller.
            mBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    onSucess()
                }
            })

            mTxtSearch!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onSearch()
                }
            })

        } catch (ex: Exception) {

            ex.printStackTrace()
        }

    }

    // fun to initiate place search
    fun onSearch() {
        try {
            try {
                // Launches the place picker with request code 1; onActivityResult acts only on
                // that code.
                startActivityForResult(
                    PlaceAutocomplete.IntentBuilder(1)
                        .build(this),
                    1
                )
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // callback from place search activity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // A searched place counts as a chosen point, so later GPS fixes no longer move
                    // the marker.
                    this.mOnLoad = false
                    this.mMap!!.clear()
                    val place = PlaceAutocomplete.getPlace(this, data)
                    val location = place.latLng
                    this.mMap!!.addMarker(MarkerOptions().position(location).title("Marker"))
                    this.dLatitude = location.latitude
                    this.dLongitude = location.longitude
                    // Built directly, in the same "lat,long" form the strLatLong getter produces.
                    this.mStrLatLong = java.lang.Double.toString(this.dLatitude) + ',' + java.lang.Double.toString(this.dLongitude)
                    this.mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 12.0f))
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    // On RESULT_ERROR the status is read from the intent and a snackbar message is
                    // shown.
                    PlaceAutocomplete.getStatus(this, data)
                    KaroUtility.showErrorMsgSnackBar(this, "Error while searching places")
                }

            } catch (ex: Exception) {
                ex.stackTrace
            }

        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        try {
            this.mMap = googleMap
            this.mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL

            // From API 23 on, location is a runtime permission; below that it is granted at
            // install, so the client is built without asking.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    buildGoogleApiClient()
                    this.mMap!!.isMyLocationEnabled = true
                } else {
                    // Without the grant, no client is built here; onRequestPermissionsResult
                    // builds it once the user agrees.
                    checkLocationPermission()
                }
            } else {
                buildGoogleApiClient()
                this.mMap!!.isMyLocationEnabled = true
            }

            // A passed-in location takes priority over live fixes: it is shown at once and mOnLoad
            // is cleared.
            if (!this.mStrLatLong.isNullOrEmpty()) {
                // Splits on commas and drops trailing empty pieces; "12.5,77.25," gives ["12.5",
                // "77.25"], read as latitude then longitude.
                val strLatLong = this.mStrLatLong!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray().asList()
                if (strLatLong.size > 0) {
                    this.mOnLoad = false
                    this.mMap!!.clear()
                    this.dLatitude = java.lang.Double.valueOf(strLatLong[0])
                    this.dLongitude = java.lang.Double.valueOf(strLatLong[1])
                    val latLng = LatLng(this.dLatitude, this.dLongitude)
                    this.mMap!!.addMarker(
                        MarkerOptions().position(latLng).title("Current location")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                    )
                    this.mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0f))
                }
            } else {
                this.mStrLatLong = ""
            }

            // A long press replaces any marker with the pressed point and stops live fixes from
            // moving it.
            this.mMap!!.setOnMapLongClickListener(object : GoogleMap.OnMapLongClickListener {
                override fun onMapLongClick(latLng: LatLng) {
                    try {
                        mOnLoad = false
                        mMap!!.clear()
                        mMap!!.addMarker(
                            MarkerOptions().position(latLng).title("New location")
                                .icon(
                                    BitmapDescriptorFactory.defaultMarker(
                                        BitmapDescriptorFactory.HUE_RED
                                    )
                                )
                        )
                        this@KaroLocationUpdateActivity.dLatitude = latLng.latitude
                        this@KaroLocationUpdateActivity.dLongitude = latLng.longitude
                        // Reading the property runs its getter, which refreshes mStrLatLong from
                        // the new coordinates; the value itself is discarded.
                        strLatLong
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }


            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * connect() is asynchronous: the outcome arrives later through onConnected or
     * onConnectionFailed, both on this activity.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        try {
            this.mGoogleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()

            mGoogleApiClient!!.connect()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onConnected(bundle: Bundle?) {

        try {
            // Asks for a fix about every 1000 ms at balanced power accuracy; the results arrive in
            // onLocationChanged.
            this.mLocationRequest = LocationRequest()
            this.mLocationRequest!!.interval = 1000
            this.mLocationRequest!!.fastestInterval = 1000
            this.mLocationRequest!!.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

            // The permission is checked again before requesting updates; without it, no fixes are
            // requested and the marker stays where onMapReady or the user put it.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {

                LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    this.mLocationRequest,
                    this
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onLocationChanged(location: Location) {
        try {
            // Markers follow live fixes only until a point is chosen; search, long press and a
            // passed-in location all clear mOnLoad, so later GPS fixes no longer move the chosen
            // point. A fix arriving while it is still true replaces the previous marker.
            if (this.mOnLoad) {
                this.dLatitude = location.latitude
                this.dLongitude = location.longitude
                this.mMap!!.clear()

                val latLng = LatLng(location.latitude, location.longitude)
                this.mMap!!.addMarker(
                    MarkerOptions().position(latLng).title("Current location")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                )
                this.mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0f))
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Moves the camera to the stored coordinates at zoom 8 with no animation, unlike the animated
     * zoom 12 used elsewhere.
     */
    private fun goToLocationZoom() {
        try {
            val update = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    this.dLatitude,
                    this.dLongitude
                ), 8f
            )
            this.mMap!!.moveCamera(update)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Shows a rationale dialog first when the system says one is due; otherwise it asks straight
     * away. Either path ends in onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private fun checkLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {


                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {

                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.

                    AlertDialog.Builder(this)
                        .setTitle("Location permission is needed")
                        .setMessage("This app needs the Location permission")
                        .setPositiveButton(
                            "OK",
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                    ActivityCompat.requestPermissions(
                                        this@KaroLocationUpdateActivity,
                                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                        KaroLocationUpdateActivity.MY_PERMISSIONS_REQUEST_LOCATION
                                    )
                                }
                            })
                        .create()
                        .show()


                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        KaroLocationUpdateActivity.MY_PERMISSIONS_REQUEST_LOCATION
                    )
                }
            }
        } catch (ex: Exception) {

        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        try {
            when (requestCode) {
                KaroLocationUpdateActivity.MY_PERMISSIONS_REQUEST_LOCATION -> {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.size > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    ) {
                        // permission was granted: enable the location features
                        if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {

                            // onMapReady may already have built a client when the permission was
                            // held, so a new one is built only when none exists.
                            if (mGoogleApiClient == null) {
                                buildGoogleApiClient()
                            }
                            // mMap is already set, because the permission request is only made
                            // from onMapReady.
                            this.mMap!!.isMyLocationEnabled = true
                        }

                    } else {

                        // permission denied: tell the user
                        Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
                    }
                    return
                }


            }
        } catch (ex: Exception) {

        }

    }

    private fun onSucess() {
        try {
            val returnIntent = Intent()
            // Goes through the strLatLong getter, so the result always matches the current
            // dLatitude/dLongitude rather than a stale cached string.
            returnIntent.putExtra("Location", this.strLatLong)
            // The geocoder lookup runs before finish, and an empty string is sent when no address
            // is found.
            returnIntent.putExtra("Place", getPlace())
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        } catch (ex: Exception) {

        }

    }

    override fun onBackPressed() {
        try {
            // Cancelling returns an intent with no extras, so the caller should not read
            // "Location" or "Place" from it.
            val returnIntent = Intent()
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    override fun onDestroy() {
        try {
            // Updates are removed only while the client is still connected, and the client is
            // disconnected before the activity is torn down.
            if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            }
            mGoogleApiClient?.disconnect()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult; the
         * private setter keeps other classes from changing it.
         */
        var MY_PERMISSIONS_REQUEST_LOCATION = 99
            private set
    }
}
