/*
 * Handles a change to a node. It acts only when the node's value for the container is TRUE. It
 * then writes the configured select flag into every enabled entry of the column named by the
 * columnId attribute, and afterwards sets the node named by complementId to FALSE. D accepts the
 * attributes only when all three keys are present. E must run before A, because A reads the select
 * field that E stores. Every failure is logged with a context string and swallowed, so A always
 * returns null.
 */
package com.calbetra.importtransfer.model.handlers;

import com.calbetra.K.A;
import com.calbetra.b.H;
import com.calbetra.b.K;
import com.calbetra.b.M;
import com.calbetra.b.N;
import com.calbetra.model.AbstractCallFunction;
import com.calbetra.model.D;
import com.calbetra.model.F;
import com.calbetra.model.I;
import com.calbetra.model.O;
import com.calbetra.model.action.E;
import com.calbetra.model.extension.IChangeFunction;

import java.util.List;
import java.util.Map;

public class SelectUnselectAllChangeHandler extends AbstractCallFunction implements IChangeFunction {
    /**
     * The attribute key for the column id.
     */
    public static final String KEY_COLUMN_ID = "columnId";

    /**
     * The attribute key for the column complement button
     */
    public static final String KEY_COMPLEMENT_ID = "complementId";
    
    /**
     * The key to the select attribute.
     */
    public static final String KEY_SELECT = "select";
    
    /**
     * Assigned only in E, so it keeps its default null until E has run.
     */
    protected Boolean select;

    /** {@inheritDoc} */
    public boolean D(Map<String, String> attributes) {
        return attributes.containsKey(KEY_COLUMN_ID) && attributes.containsKey(KEY_COMPLEMENT_ID) && attributes.containsKey(KEY_SELECT);
    }

    /** {@inheritDoc} */
    @Override
    public void E(Map<String, String> attributes) {
        super.E(attributes);
        String selectValue = attributes.get(KEY_SELECT);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1" give
        // false; a missing key gives FALSE.
        this.select = (selectValue != null) ? Boolean.parseBoolean(selectValue) : Boolean.FALSE;
    }

    /** {@inheritDoc} */
    public E A(final F node, final K container, final com.calbetra.H.E updates) {
        try {
            // Boolean.TRUE.equals treats both FALSE and null as no action, so A falls straight
            // through to return null.
            if (Boolean.TRUE.equals(node.getValue(container))) {
                final D m = node.getModel();
                M info = container.H();
                N ctx = info.A();
                // Built once and reused as the message for every exception logged inside this
                // branch.
                String ef = A.B(this, new Object[]{"node", node, "container", container, "updates", updates});
                
                // Get the column node that contains the entries
                F columnNode = (F) m.getNode(this.H(KEY_COLUMN_ID));
                // Set all the enabled entries of this column
                I parent = (I) columnNode.getParent();
                try {
                    // The double cast through raw List lets the returned entry contexts be
                    // iterated as H without a compile error; it checks nothing at runtime.
                    for (H entryContext : (List<H>) (List) parent.getEntryContexts(ctx, info.B())) {
                        // The try sits inside the loop, so a failure on one entry is logged and
                        // the remaining entries are still updated.
                        try {
                            // Disabled entries keep their current value.
                            if (columnNode.isEnabled(ctx, entryContext)) {
                                columnNode.updateValue(ctx, entryContext, select, updates, F._A.INTERNAL);
                            }
                        } catch (com.calbetra.b.I ex) {
                            com.calbetra.N.A.D().error(ef, ex);
                        } catch (O ex) {
                            com.calbetra.N.A.D().error(ef, ex);
                        } catch (com.calbetra.model.E ex) {
                            com.calbetra.N.A.D().error(ef, ex);
                        }
                    }
                } catch (com.calbetra.b.I ex1) {
                    com.calbetra.N.A.D().error(ef, ex1);
                }
                
                // Uncheck the complement box
                F complementNode = (F) m.getNode(this.H(KEY_COMPLEMENT_ID));
                try {
                    // Runs even when the column loop failed, because that failure is caught above.
                    complementNode.updateValue(ctx, info.B(), Boolean.FALSE, updates, F._A.INTERNAL);
                } catch (com.calbetra.b.I ex) {
                    com.calbetra.N.A.D().error(ef, ex);
                } catch (O ex) {
                    com.calbetra.N.A.D().error(ef, ex);
                } catch (com.calbetra.model.E ex) {
                    com.calbetra.N.A.D().error(ef, ex);
                }
            }
        } catch (Exception ex) {
            String ef = A.B(this, new Object[]{"node", node, "container", container, "updates", updates});
            com.calbetra.N.A.D().error(ef, ex);
        }
        return null;
    }
}
