/*
 * Decides at launch whether to sign in. The stored user ID from KaroAppController and the token
 * expiry from NetworkUtility decide whether the form is skipped. If it is not skipped, the form is
 * inflated and the button runs validate, then login, then KaroUserService. The service's callbacks
 * either open home or hand the message to showFail. The view fields are bound only on the form
 * path, and validate, login and showFail all dereference them with !!, so they rely on onCreate
 * having built the form.
 */
package com.sytenor.karonew.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.sytenor.karonew.R
import com.sytenor.karonew.customclasses.KaroAppController
import com.sytenor.karonew.customclasses.KaroButton
import com.sytenor.karonew.customclasses.KaroEditText
import com.sytenor.karonew.customclasses.KaroTextView
import com.sytenor.karonew.helpers.DateUtility
import com.sytenor.karonew.helpers.KaroUtility
import com.sytenor.karonew.helpers.LayoutUtility
import com.sytenor.karonew.helpers.NetworkUtility
import com.sytenor.karonew.helpers.ValidateUtility
import com.sytenor.karonew.interfaces.KaroIResponseHandler
import com.sytenor.karonew.services.DBService.KaroUserService

/*
The launcher. A stored, unexpired session goes straight to the home screen; otherwise the user
signs in with mobile number and password.
 */
class KaroLoginActivity : KaroActivity() {
    /**
     * These stay null until onCreate binds them after the session check. On the early home path
     * they are never set.
     */
    var mEdtMobile: KaroEditText? = null
    var mEdtPassword: KaroEditText? = null
    var mTxtErrorMobile: KaroTextView? = null
    var mTxtErrorPassword: KaroTextView? = null
    var mTxtError: KaroTextView? = null
    var mBtnLogin: KaroButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // A signed-in user whose token has not expired skips the form. The relogin alarm is
            // scheduled again only if none is pending.
            if (isSessionAlive()) {
                // The early return skips setContentView, so no form is built. openHome finishes
                // this activity, so Back from home does not come back here.
                DateUtility.restartReloginAlarm(this)
                openHome()
                return
            }
            setContentView(R.layout.activity_karo_login)
            mEdtMobile = findViewById(R.id.edt_mobile)
            mEdtPassword = findViewById(R.id.edt_password)
            mTxtErrorMobile = findViewById(R.id.txt_error_mobile)
            mTxtErrorPassword = findViewById(R.id.txt_error_password)
            mTxtError = findViewById(R.id.txt_error)
            mBtnLogin = findViewById(R.id.btn_login)

            mBtnLogin!!.setOnClickListener {
                validate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True when a user is stored and the stored token is still valid.
     */
    fun isSessionAlive(): Boolean {
        try {
            val controller = KaroAppController.getInstance()
            // The checks short-circuit in order: null controller, then empty user ID, then expired
            // token. Any exception falls through to false, so an error leads to the sign-in form.
            return controller != null && controller.loggedInUserID.isNotEmpty() && !NetworkUtility.checkIsSessionExpired()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Both fields are checked before returning, so both errors show at once; the sign-in starts
     * only when neither is empty.
     */
    private fun validate() {
        try {
            var isVerify = true
            // The mobile number is trimmed before the empty check but the password is not.
            val strMobile = ValidateUtility.checkStringIsEmpty(mEdtMobile!!.text.toString().trim(), "")
            val strPassword = ValidateUtility.checkStringIsEmpty(mEdtPassword!!.text.toString(), "")
            // The general error from an earlier failed attempt is hidden again on each new try.
            LayoutUtility.hideView(mTxtError!!)

            if (strMobile.isEmpty()) {
                isVerify = false
                LayoutUtility.showError(this, mTxtErrorMobile!!, mEdtMobile!!, getString(R.string.activity_login_mobile_error))
            } else {
                LayoutUtility.hideError(this, mTxtErrorMobile!!, mEdtMobile!!)
            }
            if (strPassword.isEmpty()) {
                isVerify = false
                LayoutUtility.showError(this, mTxtErrorPassword!!, mEdtPassword!!, getString(R.string.activity_login_password_error))
            } else {
                LayoutUtility.hideError(this, mTxtErrorPassword!!, mEdtPassword!!)
            }
            if (isVerify) {
                login(strMobile, strPassword)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun login(strMobile: String, strPassword: String) {
        try {
            // Disabling the button keeps a second tap from starting another request while one
            // runs. showFail enables it again; the success path does not, because the screen
            // finishes.
            LayoutUtility.disableBtn(mBtnLogin!!)
            LayoutUtility.showProgressDialog(this, false)
            // The handler runs when the service answers; onFail and onNoData both pass their
            // data's string to showFail.
            KaroUserService(this).login(strMobile, strPassword, object : KaroIResponseHandler {
                override fun onSuccess(data: Any) {
                    try {
                        LayoutUtility.hideProgressDialog()
                        openHome()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(data: Any) {
                    showFail(data.toString())
                }

                override fun onNoData(data: Any) {
                    showFail(data.toString())
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // If setting up the request throws, the generic internal error is shown, and that also
            // hides the dialog and enables the button again.
            showFail(getString(R.string.internal_error))
        }
    }

    /**
     * Shows the server's message under the form and as a toast; the form stays for another try.
     */
    fun showFail(strMessage: String) {
        try {
            LayoutUtility.hideProgressDialog()
            LayoutUtility.enableBtn(mBtnLogin!!)
            mTxtError!!.text = strMessage
            mTxtError!!.visibility = View.VISIBLE
            KaroUtility.showToast(this, strMessage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by the live-session path and a successful sign-in; finish() removes the login screen
     * from the back stack.
     */
    fun openHome() {
        val intent = Intent(this, KaroHomeActivity::class.java)
        startActivity(intent)
        finish()
    }
}
