/*
 * When a single node changes, sets one of two companion nodes to FALSE. If the node's value for
 * the container is TRUE, the target is the node named by the unselectAllId attribute; otherwise it
 * is the node named by selectAllId. D accepts the attributes only when both keys are present.
 * Errors are logged and swallowed, and A always returns null.
 */
package com.calbetra.importtransfer.model.handlers;

import com.calbetra.K.A;
import com.calbetra.b.I;
import com.calbetra.b.K;
import com.calbetra.b.N;
import com.calbetra.model.AbstractCallFunction;
import com.calbetra.model.D;
import com.calbetra.model.F;
import com.calbetra.model.O;
import com.calbetra.model.action.E;
import com.calbetra.model.extension.IChangeFunction;

import java.util.Map;

public class SelectUnselectOneChangeHandler extends AbstractCallFunction implements IChangeFunction {
    /**
     * The attribute key for the select all node id
     */
    public static final String KEY_SELECT_ALL_ID = "selectAllId";

    /**
     * The attribute key for the unselect all node id
     */
    public static final String KEY_UNSELECT_ALL_ID = "unselectAllId";
    
    /** {@inheritDoc} */
    public boolean D(Map<String, String> attributes) {
        return attributes.containsKey(KEY_SELECT_ALL_ID) && attributes.containsKey(KEY_UNSELECT_ALL_ID);
    }

    /** {@inheritDoc} */
    public E A(final F node, final K container, final com.calbetra.H.E updates) {
        try {
            final D m = node.getModel();
            N ctx = container.H().A();
            String nextId;
            // Stays false on every path, so only the choice of target node depends on the changed
            // node's value.
            boolean updateSelect = Boolean.FALSE;
            // If one is unselected the select all button must be unselected
            if (Boolean.TRUE.equals(node.getValue(container))) {
                nextId = KEY_UNSELECT_ALL_ID;
            } else {
                nextId = KEY_SELECT_ALL_ID;
            }
            String ef = A.B(this, new Object[]{"node", node, "container", container, "updates", updates});
            // nextId holds an attribute key rather than a node id; the id comes from passing that
            // key to H.
            F nextNode = (F) m.getNode(this.H(nextId));
            try {
                // com.calbetra.b.D.GLOBAL is passed here, where the select-all handler passes
                // info.B() for its complement update.
                nextNode.updateValue(ctx, com.calbetra.b.D.GLOBAL, updateSelect, updates, F._A.INTERNAL);
            } catch (I ex) {
                com.calbetra.N.A.D().error(ef, ex);
            } catch (O ex) {
                com.calbetra.N.A.D().error(ef, ex);
            } catch (com.calbetra.model.E ex) {
                com.calbetra.N.A.D().error(ef, ex);
            }
        } catch (Exception ex) {
            String ef = A.B(this, new Object[]{"node", node, "container", container, "updates", updates});
            com.calbetra.N.A.D().error(ef, ex);
        }
        return null;
    }
}
