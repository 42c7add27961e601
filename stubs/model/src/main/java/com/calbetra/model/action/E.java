// Stand-in for the model framework's action (com.calbetra.model.action.E) that a change function may
// return for the host to run; none of the handlers here returns one, so it has no members.
package com.calbetra.model.action;

public interface E {
}
