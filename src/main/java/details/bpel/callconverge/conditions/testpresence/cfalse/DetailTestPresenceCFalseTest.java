package details.bpel.callconverge.conditions.testpresence.cfalse;

import org.junit.Test;

public class DetailTestPresenceCFalseTest {

    /**
     * This test has an empty body, so it passes without exercising any service in this package.
     */
    @Test
    public void testCallConvergence() throws Exception {
    }

}
