/*
 * Mock address book provider for the testallab false-case test. The constructor names the service
 * with a fixed QName and registers a single getContactList operation, which answers from a
 * response XML file paired with a request XML file in the false folder. The test counts successful
 * calls on the operation at index 0, which is this one.
 */
package details.bpel.callconverge.conditions.testallab.cfalse;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetContactList extends AbstractServiceImpl implements Service {

	/**
	 * getContactList runs after super(pep) and setName, and reads the endpoint stored by super to
	 * bind the operation.
	 */
	public GetContactList(ProviderEndpoint pep) throws Exception {
		super(pep);
		setName(new QName("http://www.example.org/AddressBook/", "AddressBook"));
		getContactList();

	}

	private void getContactList() throws Exception {

		/*
		 * Create an operation of getContactList
		 */

		File in = new File(
				"./src/test/resources/details/bpel/callconverge/conditions/testallab/test/false/getContactListRequest.xml");
		File out = new File(
				"./src/test/resources/details/bpel/callconverge/conditions/testallab/test/false/getContactListResponse.xml");

		// Unlike the rules mocks, the request message name passed here is the operation name
		// itself, getContactList, while the reply uses getContactListResponse.
		Operation operation = MockServiceBuilder.buildOperation(this,
				"http://www.example.org/AddressBook/", "getContactList",
				"AddressBook", this.getProviderEndpoint().getName(), in,
				"getContactList", out, "getContactListResponse", null, null);

		// The only operation added, so get(0) in the test refers to it.
		addOperation(operation);

	}

}
