// Stand-in for Hermes' executor factory: no JS runs.
package com.facebook.hermes.reactexecutor

import com.facebook.react.bridge.JavaScriptExecutorFactory

/**
 * Empty here, while the real factory creates Hermes JS executors.
 */
class HermesExecutorFactory : JavaScriptExecutorFactory
