package se.melterel.contactsync.sync.session;

import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;

/**
 * Device information state of a sync session: the client DevInf, whether it was sent, whether the
 * server's DevInf was received, and a pending server Get for the client DevInf.
 */
public interface DevInfSession {

    DevInf getDevInf();

    void setDevInf(DevInf devInf);

    boolean isDevInfSent();

    void setDevInfSent(boolean devInfSent);

    boolean isDevInfReceived();

    void setDevInfReceived(boolean devInfReceived);

    /**
     * @return the server's Get for the client DevInf that the next request answers with Results,
     * or null
     */
    CommandIdentifier getGetDevInfCommand();

    void setGetDevInfCommand(CommandIdentifier command);
}
