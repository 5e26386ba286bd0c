/*
 * Exposes a Flutter method channel named platform_kit that forwards calls from Dart to the vimedia
 * SDK. onAttachedToEngine registers this object as the handler and keeps the application context.
 * onMethodCall then answers each known method name with a value read from Utils or MmChnlManager,
 * or it initializes the SDK. Any other name gets notImplemented.
 */
package app.platform

import android.content.Context
import com.vimedia.core.kinetic.api.SdkInit
import com.vimedia.core.kinetic.common.param.Utils
import com.vimedia.core.kinetic.jni.MmChnlManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sdk.SdkOptions

class PlatformKitPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var applicationContext: Context

    private fun initSdk(call: MethodCall) {
        // A missing argument or one that is not a map becomes an empty map, so every flag defaults
        // to off. Only a value equal to Boolean true turns an option on, so the string "true" is
        // ignored.
        val args = (call.arguments as? Map<String, Any?>).orEmpty()
        val sdkOptions = SdkOptions.Builder()
        if (args["disallowPhoneState"] == true) sdkOptions.disableLog()
        if (args["disallowLocation"] == true) sdkOptions.disableAnalytics()
        if (args["disallowAutoUpdate"] == true) sdkOptions.disableNetwork()
        if (args["disAutoLiftcycle"] == true) sdkOptions.disableCrashReport()
        if (args["disAutoTrack"] == true) sdkOptions.disableUpdateCheck()
        if (args["debugMode"] == true) sdkOptions.setCacheEnabled(true)
        // The application context stored at attachment is passed here, so no activity context is
        // handed to the SDK.
        SdkInit.init(applicationContext, sdkOptions.build())
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "platform_kit")
        channel.setMethodCallHandler(this)
        applicationContext = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared here, and the channel and context fields keep their values.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getCha" -> result.success(Utils.getChannel())
            "getLsn" -> result.success(Utils.get_lsn())
            "getBuyChannel" -> result.success(Utils.getBuyChannel())
            "initDNSDK" -> {
                initSdk(call)
                // The reply is null once initSdk returns, so it carries no status.
                result.success(null)
            }

            "getChannelEnable" -> result.success(MmChnlManager.getValueForKey("audit"))
            "getImei" -> result.success(Utils.get_imei())
            "getOaid" -> result.success(Utils.get_oaid())
            "getIsHarmonyOs" -> result.success(Utils.getIsHarmonyOs())
            "getAppKey" -> result.success(Utils.get_appkey())
            "getPlanId" -> result.success(Utils.getPlanId())
            "getBuyCompaginId" -> result.success(Utils.getBuyChannel2())
            "getGroupId" -> result.success(Utils.getGroupId())
            "getAdvertisementsId" -> result.success(Utils.getAdvertisementsId())
            "getAppid" -> result.success(Utils.get_appid())
            "getPrjid" -> result.success(Utils.get_prjid())
            else -> result.notImplemented()
        }
    }
}
