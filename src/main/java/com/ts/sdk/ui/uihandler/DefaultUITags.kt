package com.ts.sdk.ui.uihandler

/**
 * Object containing all default UI Tags
 */
object DefaultUITags {
    /** root element of the document */
    const val TAG_BODY = "body"

    /** default tag */
    const val TAG_DEFAULT_TAG = "default_tag"

    /** a button instance */
    const val TAG_BUTTON = "button"

    /** a group / row of UI elements */
    const val TAG_ROW = "row"

    /** a toolbar / action bar of the app */
    const val TAG_TOOLBAR = "toolbar"

    /** an input element like a checkbox or text field */
    const val TAG_INPUT = "input"

    /** an icon / image */
    const val TAG_ICON = "icon"

    /** the title string of the current screen */
    const val TAG_TITLE = "title"

    /** the subtitle string of the current screen */
    const val TAG_SUBTITLE = "subtitle"

    /** an introduction / welcome string of the current screen */
    const val TAG_INTRO = "intro"

    /** a description text */
    const val TAG_DESCRIPTION = "description"

    /** a progress bar / spinner */
    const val TAG_PROGRESS_BAR = "progress_bar"

    /** tuple to identify an error state of the currently focused UI element */
    const val TAG_ERROR = "error"

    /** tuple applied to a highlighted element */
    const val TAG_HIGHLIGHTED = "highlighted"

    /** tuple applied to a disabled element */
    const val TAG_DISABLED = "disabled"

    /** tuple applied to a focused element */
    const val TAG_FOCUSED = "focused"

    /** tuple applied to a locked element */
    const val TAG_LOCKED = "locked"

    /** tuple applied to an answered element */
    const val TAG_ANSWERED = "answered"

    /** a pattern element */
    const val TAG_PATTERN = "pattern"

    /** the fingerprint prompt */
    const val TAG_FINGERPRINT_PROMPT = "fingerprint_prompt"

    /** platform tuple for the iOS mobile app */
    const val TAG_PLATFORM_IOS = "platform_ios"

    /** platform tuple for the Android mobile app */
    const val TAG_PLATFORM_ANDROID = "platform_android"

    /** platform tuple for the web platform */
    const val TAG_PLATFORM_WEB = "platform_web"

    /** operation mode tuple, applied when is in context of a registration mode */
    const val TAG_MODE_REGISTRATION = "mode_registration"

    /** operation mode tuple, applied when is in context of a authentication mode */
    const val TAG_MODE_AUTHENTICATION = "mode_authentication"

    /** tuple set to identify the current sub-context when a tab is selected / visible */
    const val TAG_TAB_TARGET = "tab_target"

    /** tuple set to identify a remove button */
    const val TAG_REMOVE_BUTTON = "remove_button"

    /** a tab menu */
    const val TAG_TAB_MENU = "tab_menu"

    /** tuple for a separator area / separation between sections */
    const val TAG_SECTION_SEPARATOR = "section_separator"

    /** hint popup element */
    const val TAG_POPUP = "popup"

    /** tuple for a section header */
    const val TAG_SECTION_HEADER = "section_header"

    /** tuple for the canonical id of a TOTP element */
    const val TAG_TOTP_CANONICAL = "totp_canonical"

    /** tuple for the generated TOTP code */
    const val TAG_TOTP_CODE = "totp_code"

    /** tuple for the timer element related to TOTP code generation */
    const val TAG_TOTP_TIMER = "totp_timer"

    /** tuple for the answered questions summary screen */
    const val TAG_QUESTION_SUMMARY = "question_summary"

    /** tuple for Approval screen */
    const val TAG_SCREEN_APPROVAL = "screen_approval"

    /** tuple for Face Authenticator screen */
    const val TAG_SCREEN_AUTHENTICATOR_FACE = "screen_authenticator_face"

    /** tuple for Fingerprint Authenticator screen */
    const val TAG_SCREEN_AUTHENTICATOR_FINGERPRINT = "screen_authenticator_fingerprint"

    /** tuple for Mobile Approve Authenticator screen */
    const val TAG_SCREEN_AUTHENTICATOR_MOBILE_APPROVE = "screen_authenticator_mobile_approve"

    /** tuple for OTP Authenticator screen */
    const val TAG_SCREEN_AUTHENTICATOR_OTP = "screen_authenticator_otp"

    /** tuple for Password Authenticator screen */
    const val TAG_SCREEN_AUTHENTICATOR_PASSWORD = "screen_authenticator_password"

    /** tuple for Pattern Authenticator screen */
    const val TAG_SCREEN_AUTHENTICATOR_PATTERN = "screen_authenticator_pattern"

    /** tuple for Pincode Authenticator screen */
    const val TAG_SCREEN_AUTHENTICATOR_PINCODE = "screen_authenticator_pincode"

    /** tuple for Questions screen */
    const val TAG_SCREEN_AUTHENTICATOR_QUESTIONS = "screen_authenticator_questions"

    /** tuple for TOTP Authenticator screen */
    const val TAG_SCREEN_AUTHENTICATOR_TOTP = "screen_authenticator_totp"

    /** tuple for Voice Authenticator screen */
    const val TAG_SCREEN_AUTHENTICATOR_VOICE = "screen_authenticator_voice"

    /** tuple for Cancellation screen */
    const val TAG_SCREEN_CANCELLATION_OPTIONS = "screen_cancellation_options"

    /** tuple for Configuration screen */
    const val TAG_SCREEN_CONFIGURATION = "screen_configuration"

    /** tuple for Confirmation screen */
    const val TAG_SCREEN_CONFIRMATION = "screen_confirmation"

    /** tuple for Device Management screen */
    const val TAG_SCREEN_DEVICE_MANAGEMENT = "screen_device_management"

    /** tuple for Fallback screen */
    const val TAG_SCREEN_FALLBACK_OPTIONS = "screen_fallback_options"

    /** tuple for Information screen */
    const val TAG_SCREEN_INFORMATION = "screen_information"

    /** tuple for Invalid Authenticators screen */
    const val TAG_SCREEN_INVALID_AUTHENTICATORS = "screen_invalid_authenticators"

    /** tuple for Plugin Dynamic Form screen */
    const val TAG_SCREEN_PLUGIN_DYNAMIC_FORM = "screen_plugin_dynamic_form"

    /** tuple for Plugin Manage Account Form screen */
    const val TAG_SCREEN_PLUGIN_MANAGE_ACCOUNT_FORM = "screen_plugin_manage_account_form"

    /** tuple for Promotion screen */
    const val TAG_SCREEN_PROMOTION = "screen_promotion"

    /** tuple for Rejection screen */
    const val TAG_SCREEN_REJECTION = "screen_rejection"

    /** tuple for Scan QR screen */
    const val TAG_SCREEN_SCAN_QR = "screen_scan_qr"

    /** tuple for Select Authenticator screen */
    const val TAG_SCREEN_SELECT_AUTHENTICATOR = "screen_select_authenticator"

    /** tuple for Ticket Wait screen */
    const val TAG_SCREEN_TICKET_WAIT = "screen_ticket_wait"

    /** tuple for TOTP Generation screen */
    const val TAG_SCREEN_TOTP_GENERATION = "screen_totp_generation"

    /** status bar */
    const val TAG_STATUS_BAR = "status_bar"

    /** ripple button */
    const val TAG_RIPPLE_BUTTON = "ripple_button"

    /** a toast message */
    const val TAG_TOAST = "toast"
}
