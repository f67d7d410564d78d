/*
 * Mock AddressBook service for the noughtXnoughtY scenario: on construction it names itself and
 * registers one getContactList operation that is answered from canned XML files.
 */
package details.bpel.callconverge.conditions.testlistab.noughtxnoughty;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;

import javax.xml.namespace.QName;

public class GetContactList extends AbstractServiceImpl implements Service {
	
	public GetContactList(ProviderEndpoint pep)
	throws Exception
	{
		// Runs first because getContactList reads the endpoint name through getProviderEndpoint.
		super(pep);
		setName(new QName("http://www.example.org/AddressBook/","AddressBook"));
		getContactList();
	}

	private void getContactList() throws Exception
	{
		// Relative paths resolve against the JVM working directory, so the test must run from the
		// project root.
		File in = new File ("./src/test/resources/details/bpel/callconverge/conditions/testlistab/test/noughtXnoughtY/getContactListRequest.xml");
		File out = new File ("./src/test/resources/details/bpel/callconverge/conditions/testlistab/test/noughtXnoughtY/getContactListResponse.xml");
		Operation getContactList = MockServiceBuilder.buildOperation(
				this,
				"http://www.example.org/AddressBook/",		// the operation target namespace 
				"getContactList",
				"AddressBook",
				getProviderEndpoint().getName(),
				in,	// the operation input message
				"getContactList",
				out,	// the operation output message
				"getContactListResponse",
				null,						
				null);
		// The sole operation lands at index 0, where the test reads its successful-invocation
		// count and expects exactly 1.
		addOperation(getContactList);
	}

}
