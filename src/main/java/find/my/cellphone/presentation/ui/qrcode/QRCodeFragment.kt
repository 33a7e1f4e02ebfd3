/*
 * Shows the user's invite code as a QR image and lets them scan someone else's code to add that
 * person as a friend. onCreateView binds the views, obtains QRCodeViewModel and observes
 * generateInviteCode(). A generated code is formatted into the qr_code_text string and encoded as
 * a 512×512 bitmap. The scan button starts the ZXing scanner through barcodeLauncher, and
 * onInviterScanned takes the id from the result for addInviter, with handleAddInviterResult
 * reporting the outcome. As an IBottomNavFragment it also supplies a scene layout and wires three
 * bottom items to the consent, tracking settings and places screens.
 */
package find.my.cellphone.presentation.ui.qrcode

import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.bottom_navigation.IBottomNavFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import friends.Friend
import app.data.Resource
import java.util.Arrays
import java.util.HashMap

class QRCodeFragment : BaseFragment(), IBottomNavFragment {

    companion object {
        const val TAG = "find.my.cellphone.presentation.ui.qrcode.QRCodeFragment"
    }

    private lateinit var mViewModel: QRCodeViewModel

    private lateinit var mView: View

    private lateinit var mScanButton: Button
    private lateinit var mQRCodeImageView: ImageView

    /**
     * Registered as a property initializer, so it runs during construction. AndroidX requires
     * activity-result registration to happen before the fragment is created.
     */
    private val barcodeLauncher = registerForActivityResult(
        ScanContract()
    ) { result: ScanIntentResult -> this.onInviterScanned(result) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_qr_code, container, false)

        initViews()

        mViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[QRCodeViewModel::class.java]
        // Each onCreateView requests the invite code again and renders it when the result arrives.
        mViewModel.generateInviteCode().observe(
            viewLifecycleOwner
        ) { result ->
            this.onGenerateInviteCode(
                result as Resource<*>?
            )
        }

        return mView
    }

    private fun initViews() {
        mQRCodeImageView = mView.findViewById(R.id.image_qr_code)
        mScanButton = mView.findViewById(R.id.scanButton)
        mScanButton.setOnClickListener { view: View -> this.onScanButtonClick(view) }
    }

    private fun onScanButtonClick(view: View?) {
        val options = ScanOptions()
        // Restricts the scanner to QR codes, so other barcode formats are not reported.
        options.setDesiredBarcodeFormats(Arrays.asList("QR_CODE"))
        options.setPrompt(getString(R.string.message_scan_qr))
        options.setBeepEnabled(false)
        options.setBarcodeImageEnabled(true)
        barcodeLauncher.launch(options)
    }

    private fun onGenerateInviteCode(res: Resource<*>?) {
        // status 2 = generated, 4 = error
        when (res!!.status) {
            2 -> {
                val inviteCode = res.data
                // The invite code is passed as a format argument into the qr_code_text resource,
                // and the whole resulting string is what gets encoded.
                val qrCodeContent = getString(R.string.qr_code_text, inviteCode)

                // A blank bitmap of the same size is the fallback: if encoding throws, it is shown
                // and the exception is only logged.
                var qrCode = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                try {
                    // Set up QR code hints for better error correction
                    val hints: MutableMap<EncodeHintType, Any> = HashMap<EncodeHintType, Any>()
                    // Level H is the highest QR error correction, recovering about 30% damaged
                    // codewords, at the cost of a denser code.
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
                    qrCode = BarcodeEncoder().encodeBitmap(qrCodeContent, BarcodeFormat.QR_CODE, 512, 512, hints)
                } catch (e: Exception) {
                    Log.d("LOG78", "generateInviteQRCode ERROR: " + e.localizedMessage)
                }
                mQRCodeImageView.setImageBitmap(qrCode)
            }

            4 -> {
                val errorMessage = res.message
                TopAlert.showError(activity, getString(R.string.msg_qr_code_generation_failed, errorMessage))
            }
        }
    }

    /**
     * ZXing returns null contents when the scan is cancelled or reads nothing; that case is only
     * logged and no request is made.
     */
    fun onInviterScanned(result: ScanIntentResult) {
        if (result.contents == null) {
            Log.d("SCAN66", "null")
        } else {
            val scannedString = result.contents
            // The inviter id is the text after the last "/i/", so "…/i/abc123" gives "abc123". If
            // "/i/" is absent, the whole text is the id.
            val index = scannedString!!.lastIndexOf("/i/").let { if (it < 0) 0 else it + 3 }
            val inviterId = scannedString.substring(index)

            // Each successful scan sends a new addInviter request and observes its result.
            mViewModel.addInviter(inviterId).observe(
                viewLifecycleOwner
            ) { res ->
                this.handleAddInviterResult(
                    res as Resource<*>?
                )
            }
        }
    }

    private fun handleAddInviterResult(res: Resource<*>?) {
        // status 2 = added, 4 = error
        when (res!!.status) {
            2 -> {
                // On success the data must be a non-null Friend, whose name goes into the success
                // message.
                val friend = res.data as Friend?
                TopAlert.showSuccess(activity, getString(R.string.msg_friend_added_successfully, friend!!.name))
            }

            4 -> {
                TopAlert.showError(activity, getString(R.string.failed_to_add_friend, res.message))
            }
        }
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    /**
     * Gives the bottom navigation the scene layout for this screen.
     */
    override fun getSceneId(): Int {
        return R.layout.activity_qrcode_content_scene
    }

    /**
     * Expects a non-null view containing item_1, item_2 and item_3. These lead to consent,
     * tracking settings and places, in that order.
     */
    override fun initListeners(view: View?) {
        view!!.findViewById<View>(R.id.item_1).setOnClickListener { v: View? ->
            this.onFirstOptionClick(
                v
            )
        }
        view.findViewById<View>(R.id.item_2).setOnClickListener { v: View? ->
            this.onThirdOptionClick(
                v
            )
        }
        view.findViewById<View>(R.id.item_3).setOnClickListener { v: View? ->
            this.onFourthOptionClick(
                v
            )
        }
    }

    private fun onFourthOptionClick(view: View?) {
        navigate(R.id.action_qr_code_to_profile_places)
    }

    private fun onThirdOptionClick(view: View?) {
        navigate(R.id.action_qr_code_to_profile_tracking_settings)
    }

    private fun onFirstOptionClick(view: View?) {
        navigate(R.id.action_qr_code_to_profile_consent)
    }
}
