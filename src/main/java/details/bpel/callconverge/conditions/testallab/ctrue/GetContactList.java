/*
 * Mock address book service: its constructor names the service and registers one getContactList
 * operation, whose request and reply come from two XML files under the test resources. The test
 * creates it as the "AddressBookSOAP" provider and reads this operation's successful invocation
 * count.
 */
package details.bpel.callconverge.conditions.testallab.ctrue;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

/**
 * AddressBook mock service exposing the getContactList operation.
 */
public class GetContactList extends AbstractServiceImpl implements Service {

	/**
	 * Constructs an AddressBook mock service and its operations.
	 * @param pep
	 * @throws Exception
	 */
	public GetContactList(ProviderEndpoint pep) throws Exception {
		super(pep);
		setName(new QName("http://www.example.org/AddressBook/", "AddressBook"));

		getContactList();
	}

	private void getContactList() throws Exception {
		// Relative paths resolve against the working directory; the request element is
		// "getContactList" and the reply element is "getContactListResponse".
		File in = new File("./src/test/resources/details/bpel/callconverge/conditions/testallab/test/true/getContactListRequest.xml");
		File out = new File("./src/test/resources/details/bpel/callconverge/conditions/testallab/test/true/getContactListResponse.xml");
		
		Operation getContactList =
				MockServiceBuilder.buildOperation(
						this,
						"http://www.example.org/AddressBook/",
						"getContactList",
						"AddressBook",
						getProviderEndpoint().getName(),
						in,
						"getContactList",
						out,
						"getContactListResponse",
						null,
						null);
		
		// This is the only operation the class adds, which is why the test can read it as get(0).
		addOperation(getContactList);
	}
}
