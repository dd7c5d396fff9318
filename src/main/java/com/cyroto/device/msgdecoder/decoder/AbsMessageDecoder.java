/*
 * Keeps a decoder's listeners and passes each decoded result to them. Subclasses can call
 * needDecode() to skip work when no one listens, and call onData() to publish a result. The
 * copy-on-write list lets listeners be added or removed while delivery is under way.
 */
package com.cyroto.device.msgdecoder.decoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsMessageDecoder<M> implements MessageDecoder<M> {

    private final List<MessageListener<M>> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(MessageListener<M> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(MessageListener<M> listener) {
        listeners.remove(listener);
    }

    protected boolean needDecode() {
        return listeners.size() > 0;
    }

    @SuppressWarnings("unchecked")
    protected final void onData(MessageResult<M> data) {
        MessageListener<M>[] tmp;
        synchronized (listeners) {
            int size = listeners.size();
            tmp = new MessageListener[size];
            listeners.toArray(tmp);
        }
        // Listeners run in order on the caller's thread; one that throws stops delivery to the
        // rest.
        for (MessageListener<M> listener : tmp) {
            listener.onData(data);
        }
    }

}
