@file:JvmName("MainReactActivityKt")

package ch.zendevik.activities

/**
 * These keys also become the JS app's initial prop names.
 */
const val EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS = "customerSchemas"
const val EXTRA_REACT_NATIVE_SDK_TOKEN = "token"
const val EXTRA_ANIMATION_TYPE = "animationType"
const val EXTRA_BASE_URL = "baseUrl"
