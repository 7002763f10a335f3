// Stand-in for React Native's lifecycle states.
package com.facebook.react.common

/**
 * Only RESUMED exists here; React Native also has BEFORE_CREATE and BEFORE_RESUME.
 */
enum class LifecycleState { RESUMED }
