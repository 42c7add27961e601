package ch.ech.xmlns.ech_0196._2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for listOfExpensesType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="listOfExpensesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="expense" type="{http://www.ech.ch/xmlns/eCH-0196/2}expenseType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;any processContents='lax' namespace='##other' maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;anyAttribute processContents='lax' namespace='##any'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 * <p>The totals (totalExpenses, totalExpensesDeductible, totalExpensesDeductibleCanton) are
 * not read by this program and are kept with the other attributes.
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listOfExpensesType", propOrder = {
    "expense",
    "any"
})
public class ListOfExpensesType {

    // Each entry becomes one expense element, in list order.
    protected List<ExpenseType> expense;
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();

    /**
     * Gets the value of the expense property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot.
     *
     * @return The live list, never null
     */
    public List<ExpenseType> getExpense() {
        if (expense == null) {
            expense = new ArrayList<>();
        }
        return this.expense;
    }

}
