package details.bpel.callconverge.conditions.testendtimerange;

import com.ebmwebsourcing.easyviper.environment.test.env.api.Operation;
import com.ebmwebsourcing.easyviper.environment.test.env.api.ProviderEndpoint;
import com.ebmwebsourcing.easyviper.environment.test.env.api.Service;
import com.ebmwebsourcing.easyviper.environment.test.env.impl.AbstractServiceImpl;

import details.bpel.callconverge.conditions.util.MockServiceBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.xml.namespace.QName;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * ConvergeRule mock service exposing the getRules operation.
 */
public class GetRules extends AbstractServiceImpl implements Service {

	/**
	 * Constructs the ConvergeRule mock service and its operations.
	 * @param pep
	 * @throws Exception
	 */
	public GetRules(ProviderEndpoint pep) throws Exception {
		// The endpoint must be set first, since getRules() reads its name.
		super(pep);
		setName(new QName("http://www.operator.example/ilab/uk/lsaa/convergeruling", "convergeruling"));

		// Runs at construction, so the end time is taken from the clock when the endpoint is
		// created, not when the rule is evaluated.
		getRules();
	}

	private void getRules() throws Exception {
		File in = new File("./src/test/resources/details/bpel/callconverge/conditions/testendtimerange/test/getRulesRequest.xml");
		File out = new File("./src/test/resources/details/bpel/callconverge/conditions/testendtimerange/test/getRulesResponse.xml");
		
		Operation getRules =
				MockServiceBuilder.buildOperation(
						this,
						"http://www.operator.example/ilab/uk/lsaa/convergeruling",
						"getRules",
						"convergeruling",
						getProviderEndpoint().getName(),
						in,
						"getRulesRequest",
						out,
						"getRulesResponse",
						null,
						null);
		
		getRules.getMessageExchangeInstances().get(0).getOut().setContent(GetRules.buildContent(out));
		// The response loaded from the file has just been replaced with one whose end time depends
		// on the current hour. The test therefore does not rely on a fixed clock value.
		addOperation(getRules);
	}
	
	/**
	 * Parses the rules response and sets its end time range condition to the start of the previous
	 * hour, or to midnight during the first hour of the day.
	 */
	public static Element buildContent(File xmlFile) throws JDOMException, IOException {
		// Parses the file again, so each call edits a new tree and leaves the file unchanged.
		SAXBuilder parser = new SAXBuilder();
		Document doc = parser.build(xmlFile);

		// The file must contain this exact element path. A missing element makes getChild return
		// null, and the next call then throws NullPointerException.
		Element node = doc.getRootElement().getChild("rule").getChild("conditions")
								.getChild("calendarCondition").getChild("timeRangeCCondition")
								.getChild("endTimeRangeCCondition");
		
		// Local hour (0-23) minus one, kept at 0 in the first hour of the day, where a wrap to 23
		// would put the end after now. At 14:20, hour is 13 and the text becomes "130000"; at
		// 09:05, hour is 8 and the text becomes "080000"; at 00:30 it becomes "000000".
		int hour = Math.max(new Date().getHours()-1, 0);
		// Pads hours below 10 to two digits, keeping the six-character HHmmss form.
		if (hour<10){
			node.setText("0" + hour + "0000");
		}else{
			node.setText(hour + "0000");
		}
		
		// Returns the root of the edited tree, which becomes the mock's reply content.
		return doc.getRootElement();
	}

}
