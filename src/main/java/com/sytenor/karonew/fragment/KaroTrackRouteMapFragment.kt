/*
 * Shows a route on a Google map: the fragment's "SelArr" argument is parsed into a JSON array of
 * points, and each point with a "lat,lng" location becomes a marker, with a blue line joining them
 * in order. The map is requested in onCreateView, and onMapReady stores it, connects a location
 * client if fine-location permission is granted (or asks for it), and then calls goToLocationZoom.
 * goToLocationZoom moves the camera to a fixed view at zoom 4 and hands mRouteArr to showLocation,
 * which draws the markers and line. If the map is ready before onActivityCreated has parsed the
 * argument, showLocation sees the empty starting array.
 */
package com.sytenor.karonew.fragment

import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.sytenor.karonew.R
import com.sytenor.karonew.helpers.Const
import com.sytenor.karonew.helpers.MediaUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIApplyFilterClickListener
import java.util.Locale
import org.json.JSONArray

class KaroTrackRouteMapFragment : KaroFragment(), OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, KaroIApplyFilterClickListener {
    private var mOverlay: TileOverlay? = null
    var mFragmentManager: FragmentManager? = null
    var mGoogleApiClient: GoogleApiClient? = null
    var mGoogleMap: GoogleMap? = null
    var mOnLoad: Boolean = false
    /**
     * Holds the parsed route. It stays empty if the "SelArr" argument is missing or is not valid
     * JSON.
     */
    var mRouteArr = JSONArray()
    /**
     * The point count of the last array given to showLocation. getMarkerColor uses it to find the
     * last index.
     */
    var endPoint: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_track_route_map, container, false)
        try {
            mFragmentManager = childFragmentManager
            // The child manager is used because the map fragment sits inside this fragment's own
            // layout.
            val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
            mapFragment!!.getMapAsync(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
           // A missing argument or bad JSON throws here. The error is only logged, and mRouteArr
           // keeps its previous value.
           val selArrStr = arguments!!.getString("SelArr")
            mRouteArr = JSONArray(selArrStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showLocation(locationArray: JSONArray) {
        try {
            // Clearing first means a second call, such as the one after permission is granted,
            // replaces the markers instead of adding a second set.
            mGoogleMap!!.clear()
            // Set before the loop so that getMarkerColor can mark the last index. This counts
            // every entry, including the ones skipped below.
            endPoint = locationArray.length()
            var arr: ArrayList<LatLng> = ArrayList()
            val list = ArrayList<Marker>()

            for (i in 0 until locationArray.length()) {
                try {
                    val markerObj = locationArray.optJSONObject(i)
                    val createdOn = markerObj.optString("created_on")
                    // If the value is empty after this check, the point is skipped. A value such
                    // as "0" has no comma, so array[1] throws, and the inner catch skips just that
                    // point.
                    val location = ValidateUtility.checkStringIsEmpty(markerObj.optString("location", "0"),"")

                    if (location.isEmpty())
                        continue
                    val array = location.split(",")

                    if (array.isNotEmpty()) {
                        val lat = array[0].toDouble()
                        val lng = array[1].toDouble()
                        val latLng = LatLng(lat, lng)

                        val markerOption = MarkerOptions().position(latLng)
                                .title(getAddress(lat, lng))
                        // Uses the standard hues: 0 is red and 60 is yellow. For example, with 3
                        // entries, index 0 is red, index 1 is yellow and index 2 is green.
                        markerOption.icon(BitmapDescriptorFactory.defaultMarker(getMarkerColor(i)))
                        markerOption.snippet(createdOn)
                        arr.add(latLng)
                        list.add(mGoogleMap!!.addMarker(markerOption))
                        // The bounds are rebuilt from every marker so far, and the camera is
                        // animated on each point. The final animation frames the whole route.
                        val builder = LatLngBounds.Builder()
                        for (marker in list) {
                            builder.include(marker.position)
                        }
                        val bounds = builder.build()
                        val size = 500 // width and height of the map area in pixels
                        // 5 is the padding in pixels between the bounds and the 500×500 area.
                        val cu = CameraUpdateFactory.newLatLngBounds(bounds, size, size, 5)
                        mGoogleMap!!.animateCamera(cu)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Only the points that parsed become vertices, so a skipped entry joins its neighbours
            // directly.
            drawPolyLine(arr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun drawPolyLine(latLngArray: ArrayList<LatLng>) {
        try {
            val polylineOptions = PolylineOptions()
            for (obj in latLngArray) {
                polylineOptions.add(obj)
            }
            polylineOptions.width(15f)
            polylineOptions.color(Color.BLUE)
            // Geodesic segments follow the Earth's curvature instead of straight screen lines.
            polylineOptions.geodesic(true)
            mGoogleMap!!.addPolyline(polylineOptions)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any failure returns an empty title. This includes no geocoder result, where indexing [0] on
     * an empty list throws.
     */
    fun getAddress(lat: Double, lng: Double): String {
        val geocoder: Geocoder
        val addresses: List<Address>?
        var address = ""
        try {
            geocoder = Geocoder(mContext!!, Locale.getDefault())
            addresses = geocoder.getFromLocation(lat, lng, 1)
            address = addresses!![0].getAddressLine(0)
        } catch (e: Exception) {
        }
        return address
    }

    private fun getMarkerColor(indx: Int): Float {
        var color = 120F
        try {
            // The 0 branch is checked first, so a one-point route (endPoint 1) gets red, not
            // green. The first case only applies to index 0; when the last index is 0, it also
            // wins.
            color = when (indx) {
                0 -> 0F
                endPoint - 1 -> 120F
                else -> 60F
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return color
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        try {
            mGoogleMap = googleMap
            mGoogleMap!!.uiSettings.isZoomControlsEnabled = true
            mGoogleMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            MapsInitializer.initialize(context)
            // Runtime permission checks exist only from API 23. Below that, the permission is
            // granted at install time, so the client is built directly.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(mContext!!, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient()
                    goToLocationZoom(20.5937, 78.9629, 4.0f)

                } else {
                    // The camera is still positioned and the route is still drawn while the
                    // permission request is pending.
                    MediaUtility.requestLocationPermission(activity!!)
                    goToLocationZoom(20.5937, 78.9629, 4.0f)
                }
            } else {
                buildGoogleApiClient()
                goToLocationZoom(20.5937, 78.9629, 4.0f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun goToLocationZoom(lat: Double, lan: Double, zoom: Float) {
        try {
            val latLang = LatLng(lat, lan)
            val update = CameraUpdateFactory.newLatLngZoom(latLang, zoom)
            mGoogleMap!!.moveCamera(update)
            showLocation(mRouteArr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clearMap() {
        try {
            mGoogleMap!!.clear()
            if (mOverlay != null) {
                mOverlay!!.remove()
                mOverlay!!.clearTileCache()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    protected fun buildGoogleApiClient() {
        try {
            mGoogleApiClient = GoogleApiClient.Builder(mContext!!)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build()
            mGoogleApiClient!!.connect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        try {
            when (requestCode) {
                Const.PermissionRequestCode.REQUEST_ACCESS_FINE_LOCATION -> {
                    if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The client is only built if onMapReady did not already build one, so it
                        // is not connected twice.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient()
                            // Redraws the route after the grant; showLocation clears the earlier
                            // markers first.
                            showLocation(mRouteArr)
                        }
                    }
                    // Other request codes fall through without doing anything.
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConnected(p0: Bundle?) {
        Log.d("dsd", "sd")
    }

    override fun onConnectionSuspended(p0: Int) {
        Log.d("dsd", "sd")
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        Log.d("dsd", "sd")
    }

    override fun onLocationChanged(p0: Location?) {
        Log.d("dsd", "sd")
    }

    override fun onApply(objec: Any) {
        super<KaroIApplyFilterClickListener>.onApply(objec)
    }

    override fun onDestroy() {
        try {
            // The listeners are removed before disconnecting, so no callback reaches this fragment
            // after it is destroyed.
            mGoogleApiClient?.unregisterConnectionCallbacks(this)
            mGoogleApiClient?.unregisterConnectionFailedListener(this)
            mGoogleApiClient?.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
}
