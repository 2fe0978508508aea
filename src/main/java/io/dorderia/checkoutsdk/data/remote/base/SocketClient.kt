package io.dorderia.checkoutsdk.data.remote.base

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.net.URISyntaxException

/**
 * Pok sdk socket client
 */
class SocketClient {

    private var socket: Socket? = null
    private var socketListeners: HashMap<String, Emitter.Listener>? = null

    /**
     * Initializes pok socket and connects it
     */
    fun init() {
        // Only the first call creates the socket; later calls reconnect the same instance.
        if (this.socket == null) {
            try {
                val options = IO.Options().apply {
                    // Gets a new manager instead of a cached one for the same URL.
                    this.forceNew = true
                    // WebSocket only, with no polling fallback.
                    transports = arrayOf("websocket")
                }
                socket = IO.socket(System.getProperty("checkoutsdk.api.url", "https://api.checkout.example/") + THREE_DS_FLOW_ENDPOINT, options)
            } catch (e: URISyntaxException) {
                // The socket stays null, so every other method silently does nothing.
                e.printStackTrace()
            }
        }
        socket?.connect()
    }

    /**
     * Checks initialization status.
     *
     * @return True if initialized otherwise false
     */
    private fun isInitialized(): Boolean {
        return socket != null
    }

    /**
     * Checks socket connection status
     *
     * @return True if socket connected otherwise false.
     */
    private fun isConnected(): Boolean {
        return socket?.connected() ?: false
    }

    /**
     * Binds socket listener to given event name.
     *
     * @param event Socket event name
     * @param listener Event listener object
     */
    fun addSocketEvent(event: String, listener: Emitter.Listener) {
        if (socketListeners == null) {
            socketListeners = hashMapOf()
        }
        // The first listener for an event wins; later ones are ignored until the listeners are
        // cleared.
        if (socketListeners?.get(event) == null) {
            socketListeners?.put(event, listener)
            socket?.on(event, listener)
        }
    }

    /**
     * Emits the message event to the socket
     *
     * @param event Event name
     * @param args Additional arguments, sent together as a single argument
     */
    fun emit(event: String, vararg args: Any) {
        socket?.emit(event, args)
    }

    /**
     * Disconnects the socket.
     */
    fun disconnect() {
        // Does nothing while not connected, so listeners stay registered.
        if (isInitialized() && isConnected()) {
            clearSocketEvents()
            socket?.disconnect()
        }
    }

    /**
     * Disconnects the socket and clears all listeners for each event.
     */
    fun onDestroy() {
        // Unlike disconnect, clears listeners even when the socket is not connected.
        if (!isInitialized()) {
            return
        }
        clearSocketEvents()
        socket?.disconnect()
    }

    /**
     * Clear all event listeners
     */
    private fun clearSocketEvents() {
        if (socketListeners != null) {
            socketListeners?.entries?.forEach {
                socket?.off(it.key, it.value)
            }
            socketListeners?.clear()
            // Null lets the next addSocketEvent start a fresh map.
            socketListeners = null
        }
    }

    companion object {
        const val THREE_DS_FLOW_ENDPOINT = "3ds-flows"
        const val SOCKET_EVENT_STEP_UP_SUCCESSFUL = ":successful"
        const val SOCKET_EVENT_STEP_UP_UNSUCCESSFUL = ":unsuccessful"
    }
}
