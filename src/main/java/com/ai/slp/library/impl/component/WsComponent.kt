/*
 * Opens a WebSocket through the createWs factory using the WS_URL parameter, and blocks start
 * until onOpen publishes the socket. Outgoing WsData is then written to that socket, and incoming
 * frames are passed to actionOut as WsResp. The webSocket field holds the live socket, while each
 * listener remembers in wsl the socket it opened. Every callback compares the two, so events from
 * a replaced socket are ignored, or that socket is cancelled. Close and failure callbacks clear
 * the field under the component's monitor, then either wake a pending stopComponent or call stop
 * themselves. State changes between stop and start are reported downstream as OPEN and CLOSE
 * events.
 */
package com.ai.slp.library.impl.component

import com.sybetro.library.common.log.Logs

import com.ai.slp.library.base.STATE
import com.ai.slp.library.base.action.IContext
import com.ai.slp.library.base.exception.BASE_ERRORS
import com.ai.slp.library.base.exception.SlpRuntimeException

import java.net.SocketException

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

/**
 * Websocket 组件
 */
open class WsComponent(
    ctx: IContext? = null,
    private val createWs: WsComponent.(String, WebSocketListener) -> WebSocket
) : DefaultStateLinkeComponent<WsComponent.WsData, WsComponent.WsResp>(ctx) {

    private var webSocket: WebSocket? = null

    interface PARAMS : IWsComponentParams {

    }

    override fun onChangeState(oldState: STATE?, newState: STATE?) {
        // Only the STATE_STOP to STATE_START and STATE_START to STATE_STOP transitions emit
        // events; other transitions, such as those involving pause, emit nothing.
        if (oldState == STATE.STATE_STOP && newState == STATE.STATE_START) {
            actionOut(WsResp(Event.OPEN))
        } else if (oldState == STATE.STATE_START && newState == STATE.STATE_STOP) {
            actionOut(WsResp(Event.CLOSE))
        }
    }

    override fun startComponent(): STATE {
        val ws = createWs(
            this,
            this.getParamsValue(IWsComponentParams.WS_URL)!!,
            object : WebSocketListener() {
                // wsl stays null until onOpen runs, so callbacks that arrive before the socket
                // opens never match the component's socket.
                var wsl: WebSocket? = null

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    Logs.INFOS.log("onClosed $code $reason")
                    // The unlocked check skips foreign sockets cheaply. The recheck under the
                    // lock, against the callback's own socket, ensures the field is cleared only
                    // once and only for the current socket.
                    if (this@WsComponent.webSocket !== null && this@WsComponent.webSocket == wsl) {
                        synchronized(this@WsComponent) {
                            if (this@WsComponent.webSocket !== null && webSocket == this@WsComponent.webSocket) {
                                this@WsComponent.webSocket = null
                                // While a stop is in progress, the waiting stopComponent is woken.
                                // A close started by the peer instead stops the component.
                                if (this@WsComponent.actionStatus == STATE.STATE_STOP) {
                                    this@WsComponent._notifys("WAIT_WS_CLOSEING")
                                } else {
                                    this@WsComponent.stop()
                                }
                            }
                        }
                    }
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    Logs.INFOS.log("onClosing $code [$reason]")
                    // Replies to the peer's close with the same code and reason, or with the normal
                    // code 1000 when the peer sent no status code (1005).
                    webSocket.close(if (code == 1005) 1000 else code, reason)
                }

                override fun onFailure(
                    webSocket: WebSocket,
                    t: Throwable,
                    response: Response?
                ) {
                    // A SocketException, or a failure while the component is not started, counts
                    // as expected and is only warned about. Any other failure is logged as an
                    // error and passed to throwError.
                    if (t is SocketException || this@WsComponent.runStatus != STATE.STATE_START) {
                        Logs.WARNS.log("onFailure $t $response")
                    } else {
                        Logs.ERROR.log("onFailure $t $response")
                        this@WsComponent.throwError(t)
                    }
                    // The ERROR event is emitted only for the current socket, and before the field
                    // is cleared.
                    if (this@WsComponent.webSocket !== null && this@WsComponent.webSocket === wsl) {
                        actionOut(WsResp(Event.ERROR))
                        synchronized(this@WsComponent) {
                            if (this@WsComponent.webSocket !== null && webSocket == this@WsComponent.webSocket) {
                                this@WsComponent.webSocket = null
                                if (this@WsComponent.actionStatus == STATE.STATE_STOP) {
                                    this@WsComponent._notifys("WAIT_WS_CLOSEING")
                                } else {
                                    this@WsComponent.stop()
                                }
                            }
                        }
                    }
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    Logs.ON.log("onMessage Text $text")
                    // A text frame from a socket that is no longer current is not forwarded, and
                    // that socket is cancelled.
                    if (this@WsComponent.webSocket !== null && this@WsComponent.webSocket === wsl) {
                        actionOut(WsResp(text))
                    } else {
                        webSocket.cancel()
                    }
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    if (this@WsComponent.webSocket !== null && this@WsComponent.webSocket === wsl) {
                        actionOut(WsResp(bytes.toByteArray()))
                    } else {
                        webSocket.cancel()
                    }
                }

                override fun onOpen(webSocket: WebSocket, response: Response) {
                    Logs.INFOS.log("OPEN")
                    // wsl is set before the field, so the equality checks in later callbacks
                    // succeed.
                    this.wsl = webSocket
                    this@WsComponent.webSocket = webSocket
                    this@WsComponent._notifys("WS_CREATE")
                }

            }
        )
        Logs.INFOS.log("CREATE WS")
        // If onOpen has already stored the socket, the wait is skipped. Otherwise a WS_CREATE
        // signal is awaited with a timeout of 10000; on timeout the pending socket is cancelled
        // and a network error is thrown.
        if (this.webSocket == null && !this._waits("WS_CREATE", 10000)) {
            ws.cancel()
            throw SlpRuntimeException(BASE_ERRORS.ERROR_NETWORK, "Create Ws Error")
        }
        return super.startComponent()
    }

    @Synchronized
    override fun stopComponent(): STATE {
        val s = this.webSocket
        if (s !== null) {
            Logs.INFOS.log("ws send close ing")
            // A normal close with code 1000. If onClosed has not yet cleared the field, the method
            // waits with a timeout of 300 for WAIT_WS_CLOSEING and cancels the socket if that wait
            // fails.
            s.close(1000, "WS SDK Client Close")
            if (this.webSocket != null) {
                if (!_waits("WAIT_WS_CLOSEING", 300)) {
                    s.cancel()
                }
            }
            // The field is cleared even when the close was forced with cancel.
            this.webSocket = null
        }
        return super.stopComponent()
    }


    override fun releaseComponent() {
    }

    /**
     * Only TEXT and BYTES data is sent; OPEN, CLOSE and ERROR data is ignored. With no open
     * socket, the data is logged as an error and dropped.
     */
    override fun actionInEx(inData: WsData) {
        val s = this.webSocket
        if (s != null) {
            if (inData.event == Event.TEXT) {
                // The log embeds the Boolean returned by OkHttp's send, which is false when the
                // message was not enqueued.
                val message = "SEND TEXT [${s.send(inData.text)}]::[${inData.text}]".toString()
                if (inData.show_log) {
                    Logs.INFOS.log(message)
                } else {
                    Logs.ON.log(message)
                }
            } else if (inData.event == Event.BYTES) {
                s.send(ByteString.of(*inData.bytes))
            }
        } else {
            Logs.ERROR.logf("WebSocket is NULL [%s]", inData.toString())
        }
    }

    enum class Event {
        TEXT, BYTES, OPEN, CLOSE, ERROR
    }

    /**
     * The primary constructor sets the event, and the text and bytes constructors also fix it as
     * TEXT or BYTES. show_log, turned on by showLog, raises the log of a sent text from the ON
     * level to INFOS.
     */
    open class WsData(event: Event) {
        internal var show_log: Boolean = false
        var event: Event = Event.TEXT
        var text: String = ""
        var bytes: ByteArray = byteArrayOf()

        init {
            this.event = event
        }

        constructor(text: String) : this(Event.TEXT) {
            this.text = text
        }

        constructor(bytes: ByteArray) : this(Event.BYTES) {
            this.bytes = bytes
        }

        fun showLog(): WsData {
            this.show_log = true
            return this
        }

        override fun toString(): String {
            // Only the byte count is printed, not the byte content.
            return "WsData(event=$event, text='$text', bytes=${bytes.size})"
        }
    }

    /**
     * Holds incoming data with the same fields as WsData; the event-only constructor carries OPEN,
     * CLOSE and ERROR notices.
     */
    class WsResp : WsData {
        constructor(event: Event) : super(event)
        constructor(text: String) : super(text)
        constructor(bytes: ByteArray) : super(bytes)
    }

}
