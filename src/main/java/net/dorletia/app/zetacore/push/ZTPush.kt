package net.dorletia.app.zetacore.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.net.toUri
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.common.Utils
import net.dorletia.app.zetacore.common.ZTDeviceUtil
import net.dorletia.app.zetacore.common.ZTSystem
import net.dorletia.app.zetacore.components.ZTPushComponent
import net.dorletia.app.zetacore.logger.ZTLogger
import org.json.JSONArray

object ZTPush : ZTPushComponent() {
    const val NOTIFICATION_ACTION = "net.dorletia.app.push.ACTION"
    const val NOTIFICATION_ACTION_DISMISS = "net.dorletia.app.push.ACTION_DELETE"
    const val DEFAULT_NOTIFICATION_CHANNEL_ID = "default"
    const val DEFAULT_NOTIFICATION_CHANNEL_NAME = "Default"
    const val DEFAULT_NOTIFICATION_CHANNEL_DESC = "Default notifications channel"

    internal var notificationConfiguration: ZTNotificationConfig? = null
    internal var onBackGroundActionCallBack: ((notificationInfo: ZTNotificationInfo) -> Unit)? =
        null
    internal var onNonZtNotificationCallBack: ((notificationInfo: RemoteMessage) -> Unit)? = null
    internal var onZTNotificationCallBack: ((notificationInfo: Map<String, String>) -> Unit)? = null


    // Maps the priority names sent in the payload to notification priorities.
    private val notificationPriorityMap = mapOf(
        "PRIORITY_DEFAULT" to NotificationCompat.PRIORITY_DEFAULT,
        "PRIORITY_HIGH" to NotificationCompat.PRIORITY_HIGH,
        "PRIORITY_LOW" to NotificationCompat.PRIORITY_LOW,
        "PRIORITY_MAX" to NotificationCompat.PRIORITY_MAX,
        "PRIORITY_MIN" to NotificationCompat.PRIORITY_MIN,
        "PRIORITY_NONE" to NotificationCompat.PRIORITY_DEFAULT
    )

    // Maps the visibility names sent in the payload to notification visibilities.
    private val notificationVisibilityMap = mapOf(
        "PRIVATE" to NotificationCompat.VISIBILITY_PRIVATE,
        "PUBLIC" to NotificationCompat.VISIBILITY_PUBLIC,
        "SECRET" to NotificationCompat.VISIBILITY_SECRET
    )


    /**
     * Init config for default notification settings
     */
    fun initConfig(config: ZTNotificationConfig) {
        // The config is read at post time, so changes apply to later notifications. Set it before
        // messages arrive so the custom channel, icon and color are used.
        notificationConfiguration = config
    }


    /**
     * Handles the notifications that come from ZT; other notifications are passed to the non ZT callback.
     * @param context the context
     * @param remoteMessage remoteMessage to handle data from FCM
     * @param smallIcon Resource ID of the small icon
     * @return true if the notification is handled, false otherwise
     */
    fun handleMessage(
        context: Context,
        remoteMessage: RemoteMessage,
        smallIcon: Int = notificationConfiguration?.smallIcon ?: context.applicationInfo.icon
    ): Boolean {
        // Check if the notification is meant for this app
        return if (isZTRemoteMessage(remoteMessage)) {
            handleZtNotification(context, remoteMessage.data, smallIcon)
            // This may run before the notification is posted, because posting waits on client init
            // when the client is not yet initialized.
            onZTNotificationCallBack?.invoke(remoteMessage.data)
            true
        } else {
            handleNonZtNotification(remoteMessage)
            false
        }
    }


    /**
     * Handle non ZT notification from FCM
     */
    private fun handleNonZtNotification(remoteMessage: RemoteMessage) {
        // Without a registered callback, non-ZT messages are dropped.
        onNonZtNotificationCallBack?.invoke(remoteMessage)
    }


    /**
     * Handle ZT notification from FCM
     */
    private fun handleZtNotification(
        context: Context,
        data: Map<String, String>,
        smallIcon: Int
    ) {
        // Before init, the notification is posted later from onCompleted. On failure nothing is
        // shown and the error is only logged. The caller still gets true either way.
        if (ZetaClient.isInitialized()) {
            postTheNotification(context, prepareNotificationData(data), smallIcon, null)
        } else {
            ZetaClient.initializeWithStoredConfiguration(
                context,
                onCompleted = {
                    postTheNotification(context, prepareNotificationData(data), smallIcon, null)
                },
                onError = { error ->
                    ZTLogger.log(
                        message = "ZetaClient not initialized. Please initialize ZetaClient with a valid configuration. $error"
                    )
                })
        }
    }

    /**
     * Post the notification
     * @param context the context
     * @param notificationData notification data
     * @param smallIcon small icon
     * @param largeIcon large icon
     */

    internal fun postTheNotification(
        context: Context,
        notificationData: ZTNotificationData,
        smallIcon: Int,
        largeIcon: Int?
    ) {
        val notificationManager =
            context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Without a configured channel, every notification goes to the "default" channel.
        val channelId =
            notificationConfiguration?.notificationChannel?.id
                ?: DEFAULT_NOTIFICATION_CHANNEL_ID
        val channelName = notificationConfiguration?.notificationChannel?.name
            ?: DEFAULT_NOTIFICATION_CHANNEL_NAME
        val description = notificationConfiguration?.notificationChannel?.description
            ?: DEFAULT_NOTIFICATION_CHANNEL_DESC

        // The channel is created on every post. For an existing id, Android keeps the importance,
        // sound and badge set at first creation, so later config changes to those do not apply.
        val channel =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                .apply {
                    // Badges are shown unless the config turns them off.
                    this.setShowBadge(notificationConfiguration?.notificationChannel?.showBadge ?: true)
                    this.description = description
                    notificationConfiguration?.notificationChannel?.notificationSound?.let { sound ->
                        if (sound != 0) {
                            this.setSound(
                                "android.resource://${context.applicationInfo.packageName}/$sound".toUri(),
                                android.media.AudioAttributes.Builder()
                                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                    .build()
                            )
                        }
                    }
                }
        notificationManager.createNotificationChannel(channel)

        val notificationIcon = getDrawableId(context, notificationData.icon)
        val notificationBuilder =
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(if (notificationIcon != 0) notificationIcon else smallIcon)
                .setContentTitle(notificationData.title)
                .setContentText(notificationData.body)
                .setPriority(notificationData.priority)
                .setVisibility(notificationData.visibility)
                .setOngoing(notificationData.isSticky)

        // Tapping dismisses the notification unless the config turns this off.
        notificationBuilder.setAutoCancel(notificationConfiguration?.notificationChannel?.autoCancel ?: true)
        // 0 means no color. getColor returns the configured color, or 0, when the payload has
        // none.
        if (notificationData.color != 0) {
            notificationBuilder.setColor(notificationData.color)
        }

        largeIcon?.let {
            val drawable = IconCompat.createWithResource(context, it)
            notificationBuilder.setLargeIcon(drawable.toIcon(context))
        }

        // The count comes from toIntOrNull, so a non-numeric value becomes 0 and no badge number
        // is set.
        if (notificationData.count > 0) {
            notificationBuilder.setNumber(notificationData.count)
        }

        // This one id is the notify id and also the request code of every PendingIntent below.
        // With FLAG_UPDATE_CURRENT, intents that match by action, data and component share one
        // PendingIntent, and the last extras written win.
        val localNotificationId = getNotificationNextId()
        setNotificationContentIntent(
            notificationData,
            localNotificationId,
            context,
            notificationBuilder
        )

        // Handle notification actions
        if (notificationData.actions != null) {
            for (actionData in notificationData.actions) {
                val action = prepareNotificationAction(
                    context,
                    localNotificationId,
                    actionData,
                    notificationData
                )
                notificationBuilder.addAction(action)
            }
        }

        // The image loads asynchronously. The notification is posted from both callbacks, so a
        // failed load still shows it, without the picture.
        if (!notificationData.mediaUrl.isNullOrEmpty()) {
            ZetaClient.imageLoader.loadImage(
                notificationData.mediaUrl ?: "",
                onSuccess = { bitmap ->
                    notificationBuilder.setLargeIcon(bitmap)
                    notificationBuilder.setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(null as Bitmap?)
                    )
                    buildNotification(
                        notificationData,
                        notificationManager,
                        localNotificationId,
                        notificationBuilder
                    )

                },
                onError = {
                    buildNotification(
                        notificationData,
                        notificationManager,
                        localNotificationId,
                        notificationBuilder
                    )
                }
            )
        } else {
            buildNotification(
                notificationData,
                notificationManager,
                localNotificationId,
                notificationBuilder
            )
        }
    }

    /**
     * Build the notification
     * @param notificationData notification data
     * @param notificationManager notification manager
     * @param localNotificationId local notification id
     * @param notificationBuilder notification builder
     */
    private fun buildNotification(
        notificationData: ZTNotificationData,
        notificationManager: NotificationManager,
        localNotificationId: Int,
        notificationBuilder: NotificationCompat.Builder
    ) {
        // Tag and id together identify the notification. removeNotification must be given the same
        // tag to cancel it.
        notificationData.tag?.let {
            notificationManager.notify(
                it,
                localNotificationId,
                notificationBuilder.build()
            )
        } ?: run {
            notificationManager.notify(
                localNotificationId,
                notificationBuilder.build()
            )
        }
        // Delivery is tracked after every post, including posts where the image failed to load.
        trackNotificationDelivered(notificationData.id)
    }

    /**
     * Set the notification content intent
     * It will set the content intent based on the notification data
     * @param notificationData notification data
     * @param localNotificationId local notification id
     * @param context the context
     * @param notificationBuilder notification builder
     */
    private fun setNotificationContentIntent(
        notificationData: ZTNotificationData,
        localNotificationId: Int,
        context: Context,
        notificationBuilder: NotificationCompat.Builder
    ) {
        if (!notificationData.deepLink.isNullOrEmpty()) {
            val resultIntent =
                Intent(
                    Intent.ACTION_VIEW,
                    notificationData.deepLink.toUri()
                )
            setNotificationDataToIntent(localNotificationId, resultIntent, notificationData)
            // SINGLE_TOP delivers to an existing top instance through onNewIntent instead of
            // stacking a copy. NEW_TASK allows the start outside an activity context.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent.
            val pendingIntent = PendingIntent.getActivity(
                context,
                localNotificationId,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            resultIntent.putExtra("com.zmp.android.push.LOCAL_ID", localNotificationId)
            notificationBuilder.setContentIntent(pendingIntent)
        }

        // The content intent is set in priority order and the last call wins. A click action
        // replaces a deep link, and the launcher intent is used only when both are empty.
        if (notificationData.clickAction.isNullOrEmpty().not()) {
            val resultIntent = Intent(notificationData.clickAction)
            setNotificationDataToIntent(localNotificationId, resultIntent, notificationData)
            val pendingIntent = PendingIntent.getActivity(
                context,
                localNotificationId,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            notificationBuilder.setContentIntent(pendingIntent)
        }

        // This is for tracking dismissal of a notification
        val intentDismiss =
            Intent(context, ZTNotificationActionProxyReceiver::class.java)
        // The delete intent uses its own action string so it never matches the action-button
        // broadcasts that go to the same receiver with the same request code.
        intentDismiss.action = NOTIFICATION_ACTION_DISMISS
        intentDismiss.putExtra("com.zmp.android.push.LOCAL_ID", localNotificationId)
        setNotificationDataToIntent(localNotificationId, intentDismiss, notificationData)
        notificationBuilder.setDeleteIntent(
            PendingIntent.getBroadcast(
                context, localNotificationId,
                intentDismiss, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        if (shouldSetLauncher(notificationData)) {
            // This is for tracking clicking event of a notification
            val intent = context.applicationContext.packageManager
                .getLaunchIntentForPackage(context.applicationInfo.packageName)
            // getLaunchIntentForPackage returns null when the app has no launcher activity. Then
            // the notification has no content intent.
            if (intent != null) {
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                setNotificationDataToIntent(localNotificationId, intent, notificationData)
                val resultPendingIntent: PendingIntent? =
                    PendingIntent.getActivity(
                        context, localNotificationId,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                notificationBuilder.setContentIntent(resultPendingIntent)
            }
        }
    }

    /**
     * Prepare the notification action
     * @param context the context
     * @param localNotificationId local notification id
     * @param action notification action data
     * @param notificationData notification data
     */
    internal fun prepareNotificationAction(
        context: Context,
        localNotificationId: Int,
        action: ZTNotificationActionData,
        notificationData: ZTNotificationData
    ): NotificationCompat.Action {
        // A foreground action fires an implicit activity intent whose action is the action id, so
        // an activity must declare that action. Otherwise the button goes to the proxy receiver as
        // a broadcast.
        val intent: PendingIntent = if (action.isForeGround) {
            val actionIntent = Intent(action.actionId)
            setNotificationDataToIntent(localNotificationId, actionIntent, notificationData)
            setNotificationDataToActionIntent(actionIntent, action)
            PendingIntent.getActivity(
                context, localNotificationId, actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            // Every background action shares the NOTIFICATION_ACTION action and the request code.
            // The action id is added as a category so each button keeps its own PendingIntent.
            val actionIntent = Intent(context, ZTNotificationActionProxyReceiver::class.java)
            actionIntent.action = ZTPush.NOTIFICATION_ACTION
            actionIntent.addCategory(action.actionId)
            setNotificationDataToIntent(localNotificationId, actionIntent, notificationData)
            setNotificationDataToActionIntent(actionIntent, action)
            PendingIntent.getBroadcast(
                context, localNotificationId, actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        // An action icon name that does not resolve gives 0, meaning no icon.
        return NotificationCompat.Action(
            getDrawableId(context, action.icon),
            action.name,
            intent
        )
    }


    /**
     * Check if the remote message is a ZT remote message
     * If the remote message contains the title and body, it is a ZT remote message, or it contains the message id | hidden payload
     * @param remoteMessage remote message
     * @return true if the remote message is a ZT remote message, false otherwise
     */
    internal fun isZTRemoteMessage(remoteMessage: RemoteMessage): Boolean {
        val data = remoteMessage.data
        // A message counts as ZT if it has both title and body, or if it has only a message id (a
        // hidden payload with no visible text).
        return (data.containsKey("com.zmp.android.title") && data.containsKey("com.zmp.android.body")) || data.containsKey(
            "com.zmp.android.message_id"
        )
    }

    /**
     * Prepare notification data from the remote message
     * Get the values by key which defined in ZT server
     * @param remoteMessage remote message
     * @return ZTNotificationData
     */
    internal fun prepareNotificationData(remoteMessage: Map<String, String>): ZTNotificationData {
        val title = remoteMessage["com.zmp.android.title"] ?: ""
        val body = remoteMessage["com.zmp.android.body"] ?: ""
        val color = getColor(remoteMessage["com.zmp.android.color"] ?: "")
        val sound = remoteMessage["com.zmp.android.sound"] ?: ""
        val deeplink = remoteMessage["com.zmp.android.deeplink"] ?: ""
        // toBoolean is true only for "true", ignoring case. Any other value gives a non-sticky
        // notification.
        val sticky = remoteMessage["com.zmp.android.sticky"]?.toBoolean() ?: false
        val priority =
            getNotificationPriority(remoteMessage["com.zmp.android.notification_priority"] ?: "")
        val image = remoteMessage["com.zmp.android.image"]
        val count = remoteMessage["com.zmp.android.notification_count"]?.toIntOrNull() ?: 0
        val visibility =
            getNotificationVisibility(remoteMessage["com.zmp.android.visibility"] ?: "")
        val tag = remoteMessage["com.zmp.android.tag"]
        val extra = remoteMessage["com.zmp.android.extra"]
        val messageId = remoteMessage["com.zmp.android.message_id"] ?: ""
        val icon = remoteMessage["com.zmp.android.icon"] ?: ""
        val clickAction = remoteMessage["com.zmp.android.click_action"] ?: ""
        // Malformed actions JSON, or an array element that is not an object, throws a
        // JSONException out of this parse. Entries that fromJson cannot read are skipped.
        val actions = getNotificationActions(remoteMessage["com.zmp.android.actions"])
        val collapseKey = remoteMessage["com.zmp.android.collapse"]
        val mediaType = remoteMessage["com.zmp.android.media_type"]
        val mediaUrl = remoteMessage["com.zmp.android.media_url"]
        val mediaExtension = remoteMessage["com.zmp.android.media_extension"]

        return ZTNotificationData(
            id = messageId,
            title = title,
            body = body,
            icon = icon,
            isSticky = sticky,
            clickAction = clickAction,
            deepLink = deeplink,
            color = color,
            extra = extra,
            image = image,
            sound = sound,
            priority = priority,
            count = count,
            visibility = visibility,
            tag = tag,
            actions = actions,
            collapseKey = collapseKey,
            mediaType = mediaType,
            mediaUrl = mediaUrl,
            mediaExtension = mediaExtension
        )
    }

    /**
     * Get the notification actions from the remote message
     * @param actions JSON string of the actions
     * @return List of ZTNotificationActionData
     */
    private fun getNotificationActions(actions: String?): List<ZTNotificationActionData> {
        val resultList = mutableListOf<ZTNotificationActionData>()
        if (!actions.isNullOrEmpty()) {
            // An empty or missing string gives an empty list, not null, so the builder loop runs
            // zero times.
            val jsonArray = JSONArray(actions)
            for (x in 0 until jsonArray.length()) {
                val jObject = jsonArray.getJSONObject(x)
                val ztNotificationActionData = ZTNotificationActionData.fromJson(jObject.toString())
                ztNotificationActionData?.let {
                    resultList.add(it)
                }
            }
        }
        return resultList
    }


    /**
     * GEt drawable id from the icon
     * @param context the context
     * @param icon icon (drawable name)
     * @return drawable id
     */
    internal fun getDrawableId(context: Context, icon: String?): Int {
        if (!icon.isNullOrEmpty()) {
            return context.resources.getIdentifier(
                icon,
                "drawable", ZTDeviceUtil.getApplicationId(
                    context
                )
            )
        }

        return 0
    }


    /**
     * Get notification priority
     * @param value priority value (string)
     * @return priority value (integer)
     */
    private fun getNotificationPriority(value: String): Int {
        // An unknown or missing name falls back to PRIORITY_DEFAULT, just as PRIORITY_NONE does.
        return notificationPriorityMap[value] ?: NotificationCompat.PRIORITY_DEFAULT
    }

    /**
     * Get notification visibility
     * @param value visibility value (string)
     * @return visibility value (integer)
     */
    private fun getNotificationVisibility(value: String): Int {
        // An unknown or missing name makes the notification PUBLIC.
        return notificationVisibilityMap[value] ?: NotificationCompat.VISIBILITY_PUBLIC
    }

    /**
     * Convert color string to color int
     * @param value color string (Hexadecimal)
     * @return color int
     */
    private fun getColor(value: String): Int {
        if (value.isNotEmpty()) {
            // Adds the hash if missing, for example "ff0000" becomes "#ff0000".
            val fixedColor = if (!value.startsWith("#")) "#".plus(value) else value
            return Utils.colorParsing(fixedColor)
        }
        // Applies only when the payload has no color, so a payload color always overrides the
        // configured one.
        return notificationConfiguration?.color ?: 0
    }

    /**
     * Check if the app should be launched when the notification is clicked
     * @param notificationData notification data
     * @return true if the app should be launched | false otherwise
     */
    internal fun shouldLaunchTheApp(notificationData: ZTNotificationData): Boolean {
        return notificationData.deepLink.isNullOrEmpty()
    }

    /**
     * Set notification data to the intent
     * @param localNotificationId local notification id
     * @param intent intent
     * @param notificationData notification data
     */
    internal fun setNotificationDataToIntent(
        localNotificationId: Int,
        intent: Intent,
        notificationData: ZTNotificationData
    ) {
        intent.putExtra("com.zmp.android.push.LOCAL_ID", localNotificationId)
        // The message id is always written, even when empty. The other text extras are written
        // only when non-empty, and getNotificationInfo falls back to "" or null for them.
        intent.putExtra("com.zmp.android.message_id", notificationData.id)
        if (!notificationData.clickAction.isNullOrEmpty()) {
            intent.putExtra("com.zmp.android.click_action", notificationData.clickAction)
        }
        if (!notificationData.deepLink.isNullOrEmpty()) {
            intent.putExtra("com.zmp.android.deeplink", notificationData.deepLink)
        }
        if (!notificationData.tag.isNullOrEmpty()) {
            intent.putExtra("com.zmp.android.tag", notificationData.tag)
        }
        if (!notificationData.extra.isNullOrEmpty()) {
            intent.putExtra("com.zmp.android.extra", notificationData.extra)
        }
        if (notificationData.body.isNotEmpty()) {
            intent.putExtra("com.zmp.android.body", notificationData.body)
        }
        if (notificationData.title.isNotEmpty()) {
            intent.putExtra("com.zmp.android.title", notificationData.title)
        }
        if (!notificationData.collapseKey.isNullOrEmpty()) {
            intent.putExtra("com.zmp.android.collapse", notificationData.collapseKey)
        }
        intent.putExtra("com.zmp.android.sticky", notificationData.isSticky)
    }

    /**
     * Set action data to intent
     * @param intent intent
     * @param actionData action data
     */
    private fun setNotificationDataToActionIntent(
        intent: Intent,
        actionData: ZTNotificationActionData
    ) {
        intent.putExtra("action_value", actionData.actionId)
        intent.putExtra("action_title", actionData.name)
        if (actionData.description.isNullOrEmpty().not()) {
            intent.putExtra("action_description", actionData.description)
        }
        intent.putExtra("action_is_foreground", actionData.isForeGround)
    }

    /**
     * Set callback for background action
     * @param onBackGroundActionCallBack callback
     */
    fun setActionBackgroundCallback(onBackGroundActionCallBack: (notificationInfo: ZTNotificationInfo) -> Unit) {
        // Setting a callback replaces the previous one; only one is kept.
        ZTPush.onBackGroundActionCallBack = onBackGroundActionCallBack
    }

    /**
     * Set callback for non-ZT notification
     * @param onNonZtNotificationCallBack callback
     */
    fun setNonZtNotificationCallback(onNonZtNotificationCallBack: (notificationInfo: RemoteMessage) -> Unit) {
        ZTPush.onNonZtNotificationCallBack = onNonZtNotificationCallBack
    }

    /**
     * Called with the raw data map after a ZT message is handled.
     */
    fun setZtNotificationCallback(onZTNotificationCallBack: (notificationInfo: Map<String, String>) -> Unit) {
        ZTPush.onZTNotificationCallBack = onZTNotificationCallBack
    }

    /**
     * Get notification info from the intent (In android we trigger notification as an intent)
     * @param intent intent
     * @return ZTNotificationInfo
     */
    fun getNotificationInfo(intent: Intent): ZTNotificationInfo? {
        val intentAction = intent.action
        val messageId = intent.getStringExtra("com.zmp.android.message_id") ?: ""
        val clickAction = intent.getStringExtra("com.zmp.android.click_action")
        // The deep link is read from the intent data, not from the extra. It is non-null only for
        // the ACTION_VIEW content intent; broadcast, click-action and launcher intents carry no
        // data.
        val deepLink = intent.data?.toString()
        val title = intent.getStringExtra("com.zmp.android.title") ?: ""
        val body = intent.getStringExtra("com.zmp.android.body") ?: ""
        val extra = intent.getStringExtra("com.zmp.android.extra")
        // 0 when the extra is absent.
        val localId = intent.getIntExtra("com.zmp.android.push.LOCAL_ID", 0)
        val actionTitle = intent.getStringExtra("action_title") ?: ""
        val actionDescription = intent.getStringExtra("action_description")
        val actionValue = intent.getStringExtra("action_value") ?: ""
        val actionIsForeground =
            intent.getBooleanExtra("action_is_foreground", false)
        val tag = intent.getStringExtra("com.zmp.android.tag")

        var notificationActionInfo: ZTNotificationActionInfo? = null

        // Action info is built only when both title and value are non-empty, so a plain tap yields
        // null action info.
        if (actionTitle.isNotEmpty() && actionValue.isNotEmpty()) {
            notificationActionInfo =
                ZTNotificationActionInfo(
                    name = actionTitle,
                    description = actionDescription,
                    actionValue = actionValue,
                    isForeGround = actionIsForeground,
                )
        }

        // Without a message id the intent is not treated as a ZT notification, and null is
        // returned even if other extras are present.
        return if (messageId.isNotEmpty()) {
            ZTNotificationInfo(
                id = messageId,
                localNotificationId = localId,
                title = title,
                body = body,
                intentAction = intentAction,
                clickAction = clickAction,
                deepLink = deepLink,
                extra = extra,
                actionInfo = notificationActionInfo,
                tag = tag
            )
        } else {
            null
        }
    }

    /**
     * Check if the should set the launcher for clicking notification on
     * @return true if the notification click action is default, else false
     */
    internal fun shouldSetLauncher(notificationData: ZTNotificationData): Boolean {
        // The app launches on tap only when neither a deep link nor a click action is set, and app
        // launch is enabled in config (on by default).
        return notificationData.deepLink.isNullOrEmpty() && notificationData.clickAction.isNullOrEmpty() && (notificationConfiguration?.enableAppLaunch ?: true)
    }

    /**
     * Remove notification by notification id, you can pass the tag if you have set it in the notification
     * If you don't pass the tag, it will remove the notification with the id that you pass
     * @param context the context
     * @param notificationId notification id
     * @param tag tag
     */
    fun removeNotification(context: Context, notificationId: Int, tag: String? = null) {
        val mNotificationManager = context
            .getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A null tag cancels the notification posted without a tag under this id.
        mNotificationManager.cancel(tag, notificationId)
        ZTLogger.log(message = "Notification removed:$notificationId")
    }


    /**
     * Get next notification id, derived from the current time
     * @return next notification id
     */
    internal fun getNotificationNextId(): Int {
        // The id is the current time in milliseconds cut to its low 32 bits, so it wraps and can
        // be negative; for example 4,294,967,301 ms becomes 5. Two posts in the same millisecond
        // get the same id, and the later one replaces the earlier notification.
        return ZTSystem.currentTimeMillis().toInt()
    }


    /**
     * @suppress
     * Track notification delivered to the device
     * @param notificationId notification id
     */
    fun trackNotificationDelivered(notificationId: String) {

        val ztMessageId =
            mapOf(
                "message_id" to notificationId,
                "timestamp" to ZTDeviceUtil.formatDateToIso(ZTSystem.currentTimeMillis())
            )
        val event = mapOf(
            "zt_message_id" to ztMessageId,
            "channel" to "push-notification"
        )

        ZetaClient.event.trackPushEvent("delivered", event)
    }


    /**
     * Track notification clicked event
     * @see [ZTPush.getNotificationInfo]
     * @param notificationInfo notification data
     */
    fun trackEvent(notificationInfo: ZTNotificationInfo) {

        val ztMessageId =
            mapOf(
                "message_id" to notificationInfo.id,
                "timestamp" to ZTDeviceUtil.formatDateToIso(ZTSystem.currentTimeMillis())
            )
        val ztClickAction = mutableMapOf<String, Any>()
        ztClickAction["action_identifier"] = getNotificationActionIdentifier(notificationInfo)
        var notificationUrl: String? = null
        notificationInfo.deepLink?.let {
            notificationUrl = it
            // The deep link is recorded twice: in the click action and as the event's top-level
            // url.
            ztClickAction["deeplink"] = notificationUrl as String
        }
        notificationInfo.actionInfo?.let {
            ztClickAction["category"] = it.name
            ztClickAction["is_foreground"] = it.isForeGround
        }
        val event = mutableMapOf<String, Any>(
            "zt_message_id" to ztMessageId,
            "channel" to "push-notification",
            "zt_click_action" to ztClickAction
        )
        // url is present only for deep-link taps.
        notificationUrl?.let {
            event["url"] = it
        }
        ZetaClient.event.trackPushEvent("clicked", event)
    }

    /**
     * get notification action identifier
     *
     * @param notificationData notification Data
     * @return action identifier
     */
    private fun getNotificationActionIdentifier(notificationData: ZTNotificationInfo): String {
        // A background action broadcast reports its action value, or "tapped" if none. The delete
        // intent reports "dismissed". A foreground action, whose intent action is the action id,
        // reports that id. Deep-link, click-action and launcher taps all fall to "tapped".
        return when {
            notificationData.intentAction == NOTIFICATION_ACTION -> notificationData.actionInfo?.actionValue
                ?: "tapped"
            notificationData.intentAction == NOTIFICATION_ACTION_DISMISS -> "dismissed"
            !notificationData.intentAction.isNullOrEmpty() && notificationData.intentAction == notificationData.actionInfo?.actionValue -> notificationData.intentAction!!
            else -> "tapped"
        }
    }

    /**
     * @suppress
     * This method is used to get the device token from FCM server
     * @param [onDeviceToken] callback for device token
     */
    override fun fetchDeviceToken(onDeviceToken: (token: String?) -> Unit) {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { fcmTask ->
                if (fcmTask.isSuccessful) {
                    // The token is passed as null when the fetch fails.
                    onDeviceToken(fcmTask.result)
                } else {
                    onDeviceToken(null)
                }
            }
    }

    /**
     * @suppress
     * check if the Google Play Services is available
     * @param context the context
     * @param result callback, it will return an enum of [PlayServicesStatus] for indicating the playServices service status
     */
    fun checkGooglePlayServicesStatus(
        context: Context,
        result: (PlayServicesStatus) -> Unit
    ) {
        try {
            // getPackageInfo throws when Play Services is not installed, and the catch reports
            // MISSING_GPS.
            val info = context
                .packageManager
                .getPackageInfo("com.google.android.gms", 0)
            // Is Play Services Enabled?
            val ai = context.packageManager.getApplicationInfo("com.google.android.gms", 0)
            val enabled = ai.enabled
            // A disabled Play Services reports ENABLE_GPS and stops before the version check.
            if (!enabled) {
                result(PlayServicesStatus.ENABLE_GPS)
                return
            }

            // Is the version ok?
            val versionCode: Long =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // longVersionCode exists from API 28. Older releases have only the int
                    // versionCode.
                    info.longVersionCode
                } else {
                    info.versionCode.toLong()
                }
            // Versions below this threshold report UPDATE_GPS.
            if (versionCode < 16000000) {
                result(PlayServicesStatus.UPDATE_GPS)
            }
        } catch (e: Exception) {
            result(PlayServicesStatus.MISSING_GPS)
        }
    }
}
