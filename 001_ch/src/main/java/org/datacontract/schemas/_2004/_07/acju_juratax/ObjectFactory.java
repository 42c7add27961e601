/*
 * Registers with JAXB the XML element names of an upload service's data contract, so that its
 * fault, fault-base, status-code and upload-status types can be marshalled and unmarshalled. Each
 * QName constant pairs the one shared namespace with a local name. The no-argument create methods
 * hand out new empty beans, and the @XmlElementDecl methods wrap a given value in a JAXBElement
 * that carries one of those QNames. Declarations with a null scope are global elements that may
 * stand as a document root. Those with a scope class bind a child element only inside that class's
 * content. The class keeps no mutable state, so its methods can be called in any order.
 */
package org.datacontract.schemas._2004._07.acju_juratax;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
   private static final QName _PingFault_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "PingFault");
   /**
    * The local part keeps the underscore in "Av_PX2LSN", although the Java type and this constant
    * drop it. The XML name, not the Java name, is what has to match the schema on the wire.
    */
   private static final QName _FaultBaseOfPingStatusCodePingFaultAvPX2LSN_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "FaultBaseOfPingStatusCodePingFaultAv_PX2LSN");
   /**
    * Status codes get global elements of their own, so a single status value can be marshalled as
    * a stand-alone element through its create method.
    */
   private static final QName _PingStatusCode_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "PingStatusCode");
   private static final QName _WriteToBinaryLogFault_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "WriteToBinaryLogFault");
   private static final QName _FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAv_PX2LSN");
   private static final QName _WriteToBinaryLogStatusCode_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "WriteToBinaryLogStatusCode");
   private static final QName _GetTokenFault_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "GetTokenFault");
   private static final QName _FaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "FaultBaseOfGetTokenStatusCodeGetTokenFaultAv_PX2LSN");
   private static final QName _GetTokenStatusCode_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "GetTokenStatusCode");
   /**
    * ArrayOfUploadStatus and UploadStatus each have a global element, so either a whole list or a
    * single entry can be the root of a document.
    */
   private static final QName _ArrayOfUploadStatus_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "ArrayOfUploadStatus");
   private static final QName _UploadStatus_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "UploadStatus");
   private static final QName _GetUploadStatusFault_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "GetUploadStatusFault");
   private static final QName _FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAv_PX2LSN");
   private static final QName _GetUploadStatusCode_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "GetUploadStatusCode");
   /**
    * The local part ends in lowercase "3jGVvJ8U", while the Java names use "3JGVvJ8U". The QName
    * follows the schema's spelling, and renaming the Java class does not change it.
    */
   private static final QName _FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3jGVvJ8U");
   private static final QName _UploadTaxFault_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "UploadTaxFault");
   private static final QName _FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAv_PX2LSN");
   private static final QName _UploadTaxStatusCode_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "UploadTaxStatusCode");
   private static final QName _FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3jGVvJ8U");
   /**
    * One QName with the local name ErrorDescription serves all seven scoped ErrorDescription
    * declarations below, even though the constant is named after the ValidateWithCodeDI fault
    * base. The scope class passed with it is what tells those uses apart.
    */
   private static final QName _FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8UErrorDescription_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "ErrorDescription");
   /**
    * These three names are declared only within UploadStatus's content. An element called CodeDI,
    * ContribuableNumber or UploadGuid found under any other parent is not matched by these
    * declarations.
    */
   private static final QName _UploadStatusCodeDI_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "CodeDI");
   private static final QName _UploadStatusContribuableNumber_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "ContribuableNumber");
   private static final QName _UploadStatusUploadGuid_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService", "UploadGuid");

   /**
    * The class has no instance fields, so every instance behaves the same and none needs
    * configuring before use.
    */
   public ObjectFactory() {
   }

   /**
    * Each no-argument create method returns a new bean holding whatever defaults its constructor
    * sets. Nothing is cached, so two calls always give two distinct objects.
    */
   public PingFault createPingFault() {
      return new PingFault();
   }

   public WriteToBinaryLogFault createWriteToBinaryLogFault() {
      return new WriteToBinaryLogFault();
   }

   public GetTokenFault createGetTokenFault() {
      return new GetTokenFault();
   }

   public ArrayOfUploadStatus createArrayOfUploadStatus() {
      return new ArrayOfUploadStatus();
   }

   public GetUploadStatusFault createGetUploadStatusFault() {
      return new GetUploadStatusFault();
   }

   public UploadTaxFault createUploadTaxFault() {
      return new UploadTaxFault();
   }

   /**
    * The fault-base types form their own group, separate from the fault types above. Each of the
    * seven has a global element and also a scoped ErrorDescription declaration further down.
    */
   public FaultBaseOfPingStatusCodePingFaultAvPX2LSN createFaultBaseOfPingStatusCodePingFaultAvPX2LSN() {
      return new FaultBaseOfPingStatusCodePingFaultAvPX2LSN();
   }

   public FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN createFaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN() {
      return new FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN();
   }

   public FaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN createFaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN() {
      return new FaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN();
   }

   public UploadStatus createUploadStatus() {
      return new UploadStatus();
   }

   public FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN createFaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN() {
      return new FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN();
   }

   public FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U createFaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U() {
      return new FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U();
   }

   public FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN createFaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN() {
      return new FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN();
   }

   public FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U createFaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U() {
      return new FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U();
   }

   /**
    * This overloads the no-argument createPingFault. This form wraps an existing value instead of
    * making a new one, and the annotation is what ties the PingFault name to the PingFault type
    * for the runtime.
    */
   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "PingFault"
   )
   public JAXBElement<PingFault> createPingFault(PingFault value) {
      // The null third argument makes the element global. For example, marshalling
      // createPingFault(fault) writes a root element with the local name PingFault in the service
      // namespace, with the content of fault inside it.
      return new JAXBElement(_PingFault_QNAME, PingFault.class, null, value);
   }

   /**
    * The name attribute must equal the local part of the matching QName constant, here with the
    * underscore kept. The annotation governs what is recognised when reading, and the constant
    * governs the name written when marshalling.
    */
   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "FaultBaseOfPingStatusCodePingFaultAv_PX2LSN"
   )
   public JAXBElement<FaultBaseOfPingStatusCodePingFaultAvPX2LSN> createFaultBaseOfPingStatusCodePingFaultAvPX2LSN(FaultBaseOfPingStatusCodePingFaultAvPX2LSN value) {
      return new JAXBElement(_FaultBaseOfPingStatusCodePingFaultAvPX2LSN_QNAME, FaultBaseOfPingStatusCodePingFaultAvPX2LSN.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "PingStatusCode"
   )
   public JAXBElement<PingStatusCode> createPingStatusCode(PingStatusCode value) {
      // No enclosing bean is needed: the status code value alone becomes the element's content.
      return new JAXBElement(_PingStatusCode_QNAME, PingStatusCode.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "WriteToBinaryLogFault"
   )
   public JAXBElement<WriteToBinaryLogFault> createWriteToBinaryLogFault(WriteToBinaryLogFault value) {
      return new JAXBElement(_WriteToBinaryLogFault_QNAME, WriteToBinaryLogFault.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAv_PX2LSN"
   )
   public JAXBElement<FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN> createFaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN(FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN value) {
      return new JAXBElement(_FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN_QNAME, FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "WriteToBinaryLogStatusCode"
   )
   public JAXBElement<WriteToBinaryLogStatusCode> createWriteToBinaryLogStatusCode(WriteToBinaryLogStatusCode value) {
      return new JAXBElement(_WriteToBinaryLogStatusCode_QNAME, WriteToBinaryLogStatusCode.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "GetTokenFault"
   )
   public JAXBElement<GetTokenFault> createGetTokenFault(GetTokenFault value) {
      return new JAXBElement(_GetTokenFault_QNAME, GetTokenFault.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "FaultBaseOfGetTokenStatusCodeGetTokenFaultAv_PX2LSN"
   )
   public JAXBElement<FaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN> createFaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN(FaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN value) {
      return new JAXBElement(_FaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN_QNAME, FaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "GetTokenStatusCode"
   )
   public JAXBElement<GetTokenStatusCode> createGetTokenStatusCode(GetTokenStatusCode value) {
      return new JAXBElement(_GetTokenStatusCode_QNAME, GetTokenStatusCode.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "ArrayOfUploadStatus"
   )
   public JAXBElement<ArrayOfUploadStatus> createArrayOfUploadStatus(ArrayOfUploadStatus value) {
      // Passing an ArrayOfUploadStatus here marshals the whole list under one ArrayOfUploadStatus
      // root. createUploadStatus below does the same for a single entry.
      return new JAXBElement(_ArrayOfUploadStatus_QNAME, ArrayOfUploadStatus.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "UploadStatus"
   )
   public JAXBElement<UploadStatus> createUploadStatus(UploadStatus value) {
      return new JAXBElement(_UploadStatus_QNAME, UploadStatus.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "GetUploadStatusFault"
   )
   public JAXBElement<GetUploadStatusFault> createGetUploadStatusFault(GetUploadStatusFault value) {
      return new JAXBElement(_GetUploadStatusFault_QNAME, GetUploadStatusFault.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAv_PX2LSN"
   )
   public JAXBElement<FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN> createFaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN(FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN value) {
      return new JAXBElement(_FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN_QNAME, FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "GetUploadStatusCode"
   )
   public JAXBElement<GetUploadStatusCode> createGetUploadStatusCode(GetUploadStatusCode value) {
      return new JAXBElement(_GetUploadStatusCode_QNAME, GetUploadStatusCode.class, null, value);
   }

   /**
    * This name keeps the lowercase j of the schema, unlike the Java type it is bound to.
    */
   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3jGVvJ8U"
   )
   public JAXBElement<FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U> createFaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U(FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U value) {
      return new JAXBElement(_FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U_QNAME, FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "UploadTaxFault"
   )
   public JAXBElement<UploadTaxFault> createUploadTaxFault(UploadTaxFault value) {
      return new JAXBElement(_UploadTaxFault_QNAME, UploadTaxFault.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAv_PX2LSN"
   )
   public JAXBElement<FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN> createFaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN(FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN value) {
      return new JAXBElement(_FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN_QNAME, FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "UploadTaxStatusCode"
   )
   public JAXBElement<UploadTaxStatusCode> createUploadTaxStatusCode(UploadTaxStatusCode value) {
      return new JAXBElement(_UploadTaxStatusCode_QNAME, UploadTaxStatusCode.class, null, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3jGVvJ8U"
   )
   public JAXBElement<FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U> createFaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U(FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U value) {
      // This global element has no scoped counterpart other than ErrorDescription, which is
      // declared just below.
      return new JAXBElement(_FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U_QNAME, FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U.class, null, value);
   }

   /**
    * From here on, each declaration carries a scope. The runtime applies it only when the element
    * appears inside the content of the named class, which lets one local name map to a separate
    * declaration for each enclosing type.
    */
   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "ErrorDescription",
      scope = FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U.class
   )
   public JAXBElement<String> createFaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8UErrorDescription(String value) {
      // The scope class is passed again as the third argument and matches the annotation's scope.
      // An ErrorDescription read inside this fault base therefore comes back as a
      // JAXBElement<String> whose getScope() returns this class.
      return new JAXBElement(_FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8UErrorDescription_QNAME, String.class, FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U.class, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "ErrorDescription",
      scope = FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN.class
   )
   public JAXBElement<String> createFaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSNErrorDescription(String value) {
      // This uses the same QName as above with a different scope, so it is chosen only for an
      // ErrorDescription nested in the UploadTax fault base.
      return new JAXBElement(_FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8UErrorDescription_QNAME, String.class, FaultBaseOfUploadTaxStatusCodeUploadTaxFaultAvPX2LSN.class, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "ErrorDescription",
      scope = FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U.class
   )
   public JAXBElement<String> createFaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8UErrorDescription(String value) {
      // Here the same ErrorDescription QName is bound for content of the HasAlreadySubmitted fault
      // base.
      return new JAXBElement(_FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8UErrorDescription_QNAME, String.class, FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U.class, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "ErrorDescription",
      scope = FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN.class
   )
   public JAXBElement<String> createFaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSNErrorDescription(String value) {
      // Here the same ErrorDescription QName is bound for content of the GetUploadStatus fault
      // base.
      return new JAXBElement(_FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8UErrorDescription_QNAME, String.class, FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN.class, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "CodeDI",
      scope = UploadStatus.class
   )
   public JAXBElement<String> createUploadStatusCodeDI(String value) {
      // CodeDI, ContribuableNumber and UploadGuid are all plain strings scoped to UploadStatus.
      // For example, createUploadStatusCodeDI("abc") yields an element named CodeDI with the text
      // abc, declared as String and scoped to UploadStatus.
      return new JAXBElement(_UploadStatusCodeDI_QNAME, String.class, UploadStatus.class, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "ContribuableNumber",
      scope = UploadStatus.class
   )
   public JAXBElement<String> createUploadStatusContribuableNumber(String value) {
      // Like CodeDI, this string element is only recognised as a child of UploadStatus.
      return new JAXBElement(_UploadStatusContribuableNumber_QNAME, String.class, UploadStatus.class, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "UploadGuid",
      scope = UploadStatus.class
   )
   public JAXBElement<String> createUploadStatusUploadGuid(String value) {
      // The identifier is carried as a String, not a UUID type, so its text is written exactly as
      // supplied.
      return new JAXBElement(_UploadStatusUploadGuid_QNAME, String.class, UploadStatus.class, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "ErrorDescription",
      scope = FaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN.class
   )
   public JAXBElement<String> createFaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSNErrorDescription(String value) {
      // Here the same ErrorDescription QName is bound for content of the GetToken fault base.
      return new JAXBElement(_FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8UErrorDescription_QNAME, String.class, FaultBaseOfGetTokenStatusCodeGetTokenFaultAvPX2LSN.class, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "ErrorDescription",
      scope = FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN.class
   )
   public JAXBElement<String> createFaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSNErrorDescription(String value) {
      // Here the same ErrorDescription QName is bound for content of the WriteToBinaryLog fault
      // base.
      return new JAXBElement(_FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8UErrorDescription_QNAME, String.class, FaultBaseOfWriteToBinaryLogStatusCodeWriteToBinaryLogFaultAvPX2LSN.class, value);
   }

   @XmlElementDecl(
      namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.UploadService",
      name = "ErrorDescription",
      scope = FaultBaseOfPingStatusCodePingFaultAvPX2LSN.class
   )
   public JAXBElement<String> createFaultBaseOfPingStatusCodePingFaultAvPX2LSNErrorDescription(String value) {
      // This last scoped use of the shared ErrorDescription QName covers the Ping fault base. With
      // it, all seven fault-base types have an ErrorDescription declaration.
      return new JAXBElement(_FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8UErrorDescription_QNAME, String.class, FaultBaseOfPingStatusCodePingFaultAvPX2LSN.class, value);
   }
}
