/*
 * Keeps a sync session's device-information state in plain fields: the client DevInf, the sent and
 * received flags, and the server's pending Get. Each setter only overwrites its own field and
 * checks or links nothing, so callers must keep the flags and the pending Get consistent.
 */
package se.melterel.contactsync.sync.session;

import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;

/**
 * In-memory {@link DevInfSession}; nothing is sent or received when created.
 */
public class DevInfSessionImpl implements DevInfSession {

    private DevInf devInf;
    private boolean devInfSent;
    private boolean devInfReceived;
    /**
     * Null while no server Get for the client DevInf waits for an answer. Passing null to the
     * setter clears it.
     */
    private CommandIdentifier getDevInfCommand;

    @Override
    public DevInf getDevInf() {
        return devInf;
    }

    @Override
    public void setDevInf(DevInf devInf) {
        this.devInf = devInf;
    }

    @Override
    public boolean isDevInfSent() {
        return devInfSent;
    }

    @Override
    public void setDevInfSent(boolean devInfSent) {
        this.devInfSent = devInfSent;
    }

    @Override
    public boolean isDevInfReceived() {
        return devInfReceived;
    }

    @Override
    public void setDevInfReceived(boolean devInfReceived) {
        this.devInfReceived = devInfReceived;
    }

    @Override
    public CommandIdentifier getGetDevInfCommand() {
        return getDevInfCommand;
    }

    @Override
    public void setGetDevInfCommand(CommandIdentifier command) {
        this.getDevInfCommand = command;
    }
}
