-- The tables and columns that the production-planning jobs read and write, in their plainest form.
CREATE TABLE IF NOT EXISTS EPP_Routing (
  BillID INT PRIMARY KEY,
  PlantID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_Routing_processDtl (
  BillDtlID INT PRIMARY KEY,
  BillID INT DEFAULT 0,
  ProcessNo VARCHAR(255),
  ProcessPlantId INT DEFAULT 0,
  Text VARCHAR(255),
  WorkCenterID INT DEFAULT 0,
  operation_1 INT DEFAULT 0,
  operationUnitID_1 INT DEFAULT 0,
  operationAmount_1 DECIMAL(18,6) DEFAULT 0,
  operation_2 INT DEFAULT 0,
  operationUnitID_2 INT DEFAULT 0,
  operationAmount_2 DECIMAL(18,6) DEFAULT 0,
  operation_3 INT DEFAULT 0,
  operationUnitID_3 INT DEFAULT 0,
  operationAmount_3 DECIMAL(18,6) DEFAULT 0,
  operation_4 INT DEFAULT 0,
  operationUnitID_4 INT DEFAULT 0,
  operationAmount_4 DECIMAL(18,6) DEFAULT 0,
  operation_5 INT DEFAULT 0,
  operationUnitID_5 INT DEFAULT 0,
  operationAmount_5 DECIMAL(18,6) DEFAULT 0,
  operation_6 INT DEFAULT 0,
  operationUnitID_6 INT DEFAULT 0,
  operationAmount_6 DECIMAL(18,6) DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_ProductionOrder (
  BillID INT PRIMARY KEY,
  BomBillId INT DEFAULT 0,
  ConfirmEndDate INT DEFAULT 0,
  ConfirmstartDate INT DEFAULT 0,
  GroupKey VARCHAR(255),
  IsMPS INT DEFAULT 0,
  MaterialID INT DEFAULT 0,
  OrderEndDate INT DEFAULT 0,
  OrderStartDate INT DEFAULT 0,
  OrderStatus INT DEFAULT 0,
  ProductOrderTypeID INT DEFAULT 0,
  ReceiptHandleTime INT DEFAULT 0,
  ReceiptQuantity DECIMAL(18,6) DEFAULT 0,
  ScrapQuantity DECIMAL(18,6) DEFAULT 0,
  SourcePlannedOrderId INT DEFAULT 0,
  SourcePlantId INT DEFAULT 0,
  TotalQuantity DECIMAL(18,6) DEFAULT 0,
  NeedReceiptQuantity DECIMAL(18,6) DEFAULT 0,
  ClientId INT DEFAULT 0,
  Maker INT DEFAULT 0,
  OrderNo VARCHAR(255),
  StorageLocationId INT DEFAULT 0,
  PlantID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_ProductionOrder_Routing (
  BillDtlID INT PRIMARY KEY,
  BillID INT DEFAULT 0,
  ControlCodeId INT DEFAULT 0,
  CostElementId INT DEFAULT 0,
  DemandConfirmQuantity DECIMAL(18,6) DEFAULT 0,
  IsOntsourcing INT DEFAULT 0,
  OperationUnitId_1 INT DEFAULT 0,
  OperationUnitId_2 INT DEFAULT 0,
  OperationUnitId_3 INT DEFAULT 0,
  OperationUnitId_4 INT DEFAULT 0,
  OperationUnitId_5 INT DEFAULT 0,
  OperationUnitId_6 INT DEFAULT 0,
  Operation_1 INT DEFAULT 0,
  Operation_2 INT DEFAULT 0,
  Operation_3 INT DEFAULT 0,
  Operation_4 INT DEFAULT 0,
  Operation_5 INT DEFAULT 0,
  Operation_6 INT DEFAULT 0,
  ProcessNo VARCHAR(255),
  ProcessScrapRate DECIMAL(18,6) DEFAULT 0,
  PurchaseInfoRecord INT DEFAULT 0,
  PurchasingOrganizationId INT DEFAULT 0,
  SubPlantId INT DEFAULT 0,
  Text VARCHAR(255),
  WorkCenterId INT DEFAULT 0,
  OperationAmount_1 DECIMAL(18,6) DEFAULT 0,
  OperationAmount_2 DECIMAL(18,6) DEFAULT 0,
  OperationAmount_3 DECIMAL(18,6) DEFAULT 0,
  OperationAmount_4 DECIMAL(18,6) DEFAULT 0,
  OperationAmount_5 DECIMAL(18,6) DEFAULT 0,
  OperationAmount_6 DECIMAL(18,6) DEFAULT 0,
  ProcessConfirmStatus INT DEFAULT 0,
  FinishQuantity DECIMAL(18,6) DEFAULT 0,
  PurchaseApplyNo VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS EPP_ProductionOrder_Bom (
  BillDtlID INT PRIMARY KEY,
  BillID INT DEFAULT 0,
  BomPlantId INT DEFAULT 0,
  BomProcessNo VARCHAR(255),
  RequisiteQuantity DECIMAL(18,6) DEFAULT 0,
  ReturnQuantity DECIMAL(18,6) DEFAULT 0,
  RowNo INT DEFAULT 0,
  SubDemandQuantity DECIMAL(18,6) DEFAULT 0,
  SubMaterialId INT DEFAULT 0,
  SubQuantity DECIMAL(18,6) DEFAULT 0,
  VirtualAssembly INT DEFAULT 0,
  IsCompleteShipment INT DEFAULT 0,
  AssemblyType INT DEFAULT 0,
  SubUnitId INT DEFAULT 0,
  Assembly INT DEFAULT 0,
  SubrageLocationId INT DEFAULT 0,
  ProcessLossRate DECIMAL(18,6) DEFAULT 0,
  AssemblyLossRate DECIMAL(18,6) DEFAULT 0,
  FixQuantity INT DEFAULT 0,
  BlackFlush INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_ProductOrderGoodsIssue (
  BillID INT PRIMARY KEY,
  ClientId INT DEFAULT 0,
  PlantID INT DEFAULT 0,
  MaterialID INT DEFAULT 0,
  ProductionOrderNo VARCHAR(255),
  GroupKey VARCHAR(255),
  SourceProductOrderBillId INT DEFAULT 0,
  MoveTypeId INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_ProductOrderGoodsIssueDtl (
  BillDtlID INT PRIMARY KEY,
  BillID INT DEFAULT 0,
  Direction INT DEFAULT 0,
  SubMoveTypeId INT DEFAULT 0,
  SubmaterialID INT DEFAULT 0,
  SubPlantId INT DEFAULT 0,
  StorageLocationId INT DEFAULT 0,
  UnitID INT DEFAULT 0,
  Quantity DECIMAL(18,6) DEFAULT 0,
  SourceProductOrderBillDtlId INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_MaterialBomHead (
  BillID INT PRIMARY KEY,
  BaseAmount DECIMAL(18,6) DEFAULT 0,
  MaterialID INT DEFAULT 0,
  ValidDateFrom INT DEFAULT 0,
  PlantID INT DEFAULT 0,
  BaseUnitId INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_MaterialBomDtl (
  BillDtlID INT PRIMARY KEY,
  BillID INT DEFAULT 0,
  AssemblyLossRate DECIMAL(18,6) DEFAULT 0,
  AssemblyType INT DEFAULT 0,
  FixQuantity INT DEFAULT 0,
  ProcessLossRate DECIMAL(18,6) DEFAULT 0,
  Quantity DECIMAL(18,6) DEFAULT 0,
  StorageLocationId INT DEFAULT 0,
  SubmaterialID INT DEFAULT 0,
  UnitID INT DEFAULT 0,
  VirtualAssembly INT DEFAULT 0,
  ValidDateBegin INT DEFAULT 0,
  ValidDateEnd INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_ProcessConfirm (
  BillID INT PRIMARY KEY,
  ClientId INT DEFAULT 0,
  ConfirmDate INT DEFAULT 0,
  ConfirmQuantity DECIMAL(18,6) DEFAULT 0,
  ConfirmType INT DEFAULT 0,
  ExecutionEndDate INT DEFAULT 0,
  ExecutionStartDate INT DEFAULT 0,
  GroupKey VARCHAR(255),
  MaterialId INT DEFAULT 0,
  ProcessIndex VARCHAR(255),
  ProcessScrapRate DECIMAL(18,6) DEFAULT 0,
  ProductionOrderNo VARCHAR(255),
  Srcbilldtlid INT DEFAULT 0,
  Srcbillid INT DEFAULT 0,
  UnitID INT DEFAULT 0,
  WorkCenterId INT DEFAULT 0,
  Operation_1 INT DEFAULT 0,
  Operation_2 INT DEFAULT 0,
  Operation_3 INT DEFAULT 0,
  Operation_4 INT DEFAULT 0,
  Operation_5 INT DEFAULT 0,
  Operation_6 INT DEFAULT 0,
  TotalOperationAmount_1 DECIMAL(18,6) DEFAULT 0,
  TotalOperationAmount_2 DECIMAL(18,6) DEFAULT 0,
  TotalOperationAmount_3 DECIMAL(18,6) DEFAULT 0,
  TotalOperationAmount_4 DECIMAL(18,6) DEFAULT 0,
  TotalOperationAmount_5 DECIMAL(18,6) DEFAULT 0,
  TotalOperationAmount_6 DECIMAL(18,6) DEFAULT 0,
  OperationUnit_1 INT DEFAULT 0,
  OperationUnit_2 INT DEFAULT 0,
  OperationUnit_3 INT DEFAULT 0,
  OperationUnit_4 INT DEFAULT 0,
  OperationUnit_5 INT DEFAULT 0,
  OperationUnit_6 INT DEFAULT 0,
  ConfirmNo VARCHAR(255),
  ConfirmStatus INT DEFAULT 0,
  PlantId INT DEFAULT 0,
  NeedConfirmQuantity DECIMAL(18,6) DEFAULT 0,
  OperationAmount_1 DECIMAL(18,6) DEFAULT 0,
  OperationAmount_2 DECIMAL(18,6) DEFAULT 0,
  OperationAmount_3 DECIMAL(18,6) DEFAULT 0,
  OperationAmount_4 DECIMAL(18,6) DEFAULT 0,
  OperationAmount_5 DECIMAL(18,6) DEFAULT 0,
  OperationAmount_6 DECIMAL(18,6) DEFAULT 0,
  sourcereverse INT DEFAULT 0,
  opQuantity DECIMAL(18,6) DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_PlannedOrder (
  BillDtlID INT PRIMARY KEY,
  BillID INT DEFAULT 0,
  DemandQuantity DECIMAL(18,6) DEFAULT 0,
  DemandType INT DEFAULT 0,
  GenerateQuantity DECIMAL(18,6) DEFAULT 0,
  GroupKey VARCHAR(255),
  InspectionTime INT DEFAULT 0,
  IsClose INT DEFAULT 0,
  IsDemand INT DEFAULT 0,
  IsMRP INT DEFAULT 0,
  IsModify INT DEFAULT 0,
  MaterialId INT DEFAULT 0,
  PlannedEndDate INT DEFAULT 0,
  PlannedStartDate INT DEFAULT 0,
  PlantId INT DEFAULT 0,
  Quantity DECIMAL(18,6) DEFAULT 0,
  ScrapQuantity DECIMAL(18,6) DEFAULT 0,
  SourceBillingTypeId INT DEFAULT 0,
  SourceOrder INT DEFAULT 0,
  SourcePlantId INT DEFAULT 0,
  BomBillId INT DEFAULT 0,
  ClientId INT DEFAULT 0,
  PurchaseType VARCHAR(255),
  SpecialPurTypeId INT DEFAULT 0,
  UnitID INT DEFAULT 0,
  VersionNo INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EMM_PurchaseApplyHead (
  BillID INT PRIMARY KEY,
  BillDate INT DEFAULT 0,
  MakeDate INT DEFAULT 0,
  No VARCHAR(255),
  Sequence INT DEFAULT 0,
  ClientID INT DEFAULT 0,
  Maker INT DEFAULT 0,
  Mender INT DEFAULT 0,
  VendorID INT DEFAULT 0,
  BillingTypeID INT DEFAULT 0,
  PurchasingOrganizationID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EMM_PurchaseApplyDtl (
  BillDtlID INT PRIMARY KEY,
  BillID INT DEFAULT 0,
  Srcbilldtlid INT DEFAULT 0,
  ConvertPer DECIMAL(18,6) DEFAULT 0,
  ItemCategory VARCHAR(255),
  ItemCompanyCodeID INT DEFAULT 0,
  PurchaseInfoRecord INT DEFAULT 0,
  PlantID INT DEFAULT 0,
  MaterialGroupID INT DEFAULT 0,
  MM_UnitID INT DEFAULT 0,
  ContractID INT DEFAULT 0,
  ProjectID INT DEFAULT 0,
  AccountAssignmentCategoryID INT DEFAULT 0,
  AccountDistribute INT DEFAULT 0,
  BaseAmount DECIMAL(18,6) DEFAULT 0,
  ApplyAmount DECIMAL(18,6) DEFAULT 0,
  ArrivalDate INT DEFAULT 0,
  StorageLocationID INT DEFAULT 0,
  Globalkey VARCHAR(255),
  Srcbillid INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS purchaseApplyAssignDtl (
  BillDtlID_account INT PRIMARY KEY,
  BillID INT DEFAULT 0,
  AccountCompanyCodeID INT DEFAULT 0,
  ProductionOrderNo VARCHAR(255),
  BomProcessNo VARCHAR(255),
  ControllingAreaID INT DEFAULT 0,
  AccountID INT DEFAULT 0,
  AccountAssignAmount DECIMAL(18,6) DEFAULT 0,
  AssignParentBillDtlID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_MPSMRPRunning (
  BillID INT PRIMARY KEY,
  EndDate INT DEFAULT 0,
  IsRunMRP INT DEFAULT 0,
  MaterialID INT DEFAULT 0,
  PlantID INT DEFAULT 0,
  StartDate INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EGS_CompanyCode (
  ID INT PRIMARY KEY,
  AccountChartID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EGS_AccountAssignmentCategory (
  ID INT PRIMARY KEY,
  Distribute INT DEFAULT 0,
  GeneralModifyCode VARCHAR(255),
  TransactionKeyID INT DEFAULT 0,
  Code VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS EPP_WorkCenter (
  ID INT PRIMARY KEY,
  StandardValueKeyID INT DEFAULT 0,
  BackFlush INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_WorkCenter_ParaActivityDtl (
  OID INT PRIMARY KEY,
  ID INT DEFAULT 0,
  RowNo INT DEFAULT 0,
  ParameterID INT DEFAULT 0,
  MaintenanceRule INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EGS_Material_MRP (
  BillDtlID INT PRIMARY KEY,
  LowLevelCode INT DEFAULT 0,
  PPAssemblyScrapRate DECIMAL(18,6) DEFAULT 0,
  PPBlackflush INT DEFAULT 0,
  PPIn_houseProductionTime INT DEFAULT 0,
  PPInspectionTime INT DEFAULT 0,
  PPLeadTime INT DEFAULT 0,
  PPMRPBillID INT DEFAULT 0,
  PPMRPTypeId INT DEFAULT 0,
  PPMinBatch DECIMAL(18,6) DEFAULT 0,
  PPPurType VARCHAR(255),
  PPSafeStock INT DEFAULT 0,
  PPSpecialPurTypeId INT DEFAULT 0,
  PPStrategy INT DEFAULT 0,
  ID INT DEFAULT 0,
  MRP_PlantID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EGS_Material (
  ID INT PRIMARY KEY,
  BaseUnitID INT DEFAULT 0,
  Name VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS EGS_BillingType (
  ID INT PRIMARY KEY,
  Category VARCHAR(255),
  Standard INT DEFAULT 0,
  Name VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS ECO_CostElement (
  ID INT PRIMARY KEY,
  AccountID INT DEFAULT 0,
  ControllingAreaID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EMM_PurchaseInfoRecordHead (
  ID INT PRIMARY KEY,
  MaterialGroupID INT DEFAULT 0,
  PurchaseUnitID INT DEFAULT 0,
  VendorID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EMM_PurchaseOrderMaterialDtl (
  BillDtlID INT PRIMARY KEY,
  ItemAmount DECIMAL(18,6) DEFAULT 0,
  MaterialID INT DEFAULT 0,
  RequestArrivalDate INT DEFAULT 0,
  Srcbilldtlid INT DEFAULT 0,
  StockInItemAmount DECIMAL(18,6) DEFAULT 0,
  PlantID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EOVM_Contract (
  ID INT PRIMARY KEY,
  CorrespondingProject INT DEFAULT 0,
  Code VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS EPP_CalendarDay (
  OID INT PRIMARY KEY,
  DBDate INT DEFAULT 0,
  CalendarID INT DEFAULT 0,
  DAYTYPE INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_ControlCode (
  ID INT PRIMARY KEY,
  Code VARCHAR(255),
  ConfirmType INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_MRPType (
  ID INT PRIMARY KEY,
  MRPForm VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS EPP_PlanIndependentDemand (
  BillDtlID INT PRIMARY KEY,
  BillingTypeID INT DEFAULT 0,
  GroupKey VARCHAR(255),
  PlannedQuantity DECIMAL(18,6) DEFAULT 0,
  RequirementDate INT DEFAULT 0,
  MaterialId INT DEFAULT 0,
  ClientId INT DEFAULT 0,
  PlantId INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EPP_Plant (
  ID INT PRIMARY KEY,
  CompanyCodeID INT DEFAULT 0,
  PlantCalendarId INT DEFAULT 0,
  ValuationGroupCode VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS EPP_ProductOrderTypeHead (
  ID INT PRIMARY KEY,
  Name VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS EPP_SpecialPurType (
  ID INT PRIMARY KEY,
  AlternPlant INT DEFAULT 0,
  IsuingPlant INT DEFAULT 0,
  PhantomItem INT DEFAULT 0,
  RequirementPlantId INT DEFAULT 0,
  SpecialGain VARCHAR(255),
  PlantId INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ESD_SaleOrderHead (
  BillID INT PRIMARY KEY,
  BillingTypeID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ESD_SaleOrderMaterialDtl (
  BillDtlID INT PRIMARY KEY,
  BaseAmount DECIMAL(18,6) DEFAULT 0,
  BillID INT DEFAULT 0,
  Globalkey VARCHAR(255),
  IsMRPMPS INT DEFAULT 0,
  Outboundplanttime INT DEFAULT 0,
  SD_GoodIssueValue DECIMAL(18,6) DEFAULT 0,
  PlantID INT DEFAULT 0,
  MaterialID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EGS_MoveType (
  ID INT PRIMARY KEY,
  Code VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS EMM_MaterialStorage (
  OID INT PRIMARY KEY,
  MaterialID INT DEFAULT 0,
  PlantID INT DEFAULT 0,
  UnitID INT DEFAULT 0,
  QuantityBalance DECIMAL(18,6) DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EGS_MaterialValuation (
  OID INT PRIMARY KEY,
  MaterialID INT DEFAULT 0,
  ValuationTypeID INT DEFAULT 0,
  PlantID INT DEFAULT 0,
  ValuationClassID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS EFI_AccountDetermination (
  OID INT PRIMARY KEY,
  TransactionKeyID INT DEFAULT 0,
  AccountChartID INT DEFAULT 0,
  GeneralModifyCode VARCHAR(255),
  ValuationGroupCode VARCHAR(255),
  ValuationClassID INT DEFAULT 0,
  AccountID INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ECO_Voucher (
  BillID INT PRIMARY KEY,
  ClientID INT DEFAULT 0,
  SrcConfirmBillID INT DEFAULT 0,
  WorkCenterID INT DEFAULT 0,
  ProductionOrderBillID INT DEFAULT 0,
  ProductionOrderNo VARCHAR(255),
  VoucherDate INT DEFAULT 0,
  IsVoid INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS ECO_VoucherDtl (
  BillDtlID INT PRIMARY KEY,
  BillID INT DEFAULT 0,
  ActivityTypeID INT DEFAULT 0,
  Quantity DECIMAL(18,6) DEFAULT 0,
  UnitID INT DEFAULT 0
);
