/*
 * Checks that cmdStr2Req reads -U node, -F function, -C command and -P parameter from one line and
 * lower-cases the command and parameter. A bad line throws a VisitControlException carrying the
 * code and message of a ResponseCode.
 */
package com.altaza.framework.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class VisitControlUtilTest {

    @Test
    public void fullCommandLineIsReadLowerCased() {
        VisitControlReq req = VisitControlUtil.cmdStr2Req("-U2 -F11 -CListModule -P1_Abc");
        assertEquals(2, req.getNodeId());
        assertEquals(11, req.getFunctionId());
        assertEquals("listmodule", req.getCmd());
        assertEquals("1_abc", req.getParam());
    }

    @Test
    public void badLinesGiveTheirResponseCode() {
        // A blank line gives invalid request, a non-numeric -U gives invalid node id, and a
        // non-numeric -F gives invalid task id.
        assertCode(" ", ResponseCode.RESP_INVALIDREQ);
        assertCode("-Ux -Cview", ResponseCode.RESP_INVALIDNODEID);
        assertCode("-U1 -F1x -Cview", ResponseCode.RESP_INVALIDTASKID);
    }

    private static void assertCode(String line, ResponseCode code) {
        try {
            VisitControlUtil.cmdStr2Req(line);
            fail(line);
        } catch (VisitControlException e) {
            assertEquals(code.getCode(), e.getErrorCode());
            assertEquals(code.getMsg(), e.getErrorMsg());
        }
    }
}
