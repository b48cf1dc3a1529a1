package com.syrivel.android.gui.qrcode;

/**
 * Outcome of handling a scanned code. A WAITING_LOGGING state keeps the code so it can be
 * handled again once the user is logged in.
 */
public class QRCodeState {

    public enum State {
        /** Nothing scanned yet, or the last result was consumed. */
        PENDING,
        /** The code was handled; the scanner can close. */
        READY,
        /** The code waits for the user to log in. */
        WAITING_LOGGING,
        /** The code is being handled asynchronously; the handler decides what happens next. */
        WAITING_PROCESS
    }

    public static final QRCodeState STATE_PENDING = new QRCodeState(State.PENDING);
    public static final QRCodeState STATE_READY = new QRCodeState(State.READY);
    public static final QRCodeState WAITING_PROCESS = new QRCodeState(State.WAITING_PROCESS);

    public final State state;
    public final String pendingQrCode;

    public QRCodeState(State state) {
        this(state, null);
    }

    public QRCodeState(State state, String pendingQrCode) {
        this.state = state;
        this.pendingQrCode = pendingQrCode;
    }
}
