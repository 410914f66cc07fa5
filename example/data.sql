-- Example data a user might enter: a routing, a production order, a bike plant for MRP, and a cart
-- plant whose BOM has two levels.
-- MERGE puts each row back as it is here, so the file can be given again with every command.
MERGE INTO EPP_WorkCenter (ID, BackFlush) KEY (ID) VALUES (5, 1), (6, 0);
MERGE INTO EPP_WorkCenter_ParaActivityDtl (OID, ID, RowNo, MaintenanceRule) KEY (OID) VALUES (1, 5, 1, 1);
MERGE INTO EPP_Routing (BillID, PlantID) KEY (BillID) VALUES (1, 10);
MERGE INTO EPP_Routing_processDtl (BillDtlID, BillID, ProcessNo, ProcessPlantId, WorkCenterID, Text, operation_1, operationUnitID_1, operationAmount_1)
  KEY (BillDtlID) VALUES (11, 1, '0010', 10, 5, 'cut', 3, 2, 1.5), (12, 1, '0020', 10, 5, 'weld', 3, 2, 0);
MERGE INTO EPP_ControlCode (ID, Code, ConfirmType) KEY (ID) VALUES (1, 'PP01', 0), (2, 'PP03', 2), (3, 'PP04', 1);
MERGE INTO EPP_ProductionOrder (BillID, OrderNo, PlantID, MaterialID, TotalQuantity) KEY (BillID) VALUES (1, 'PO1', 10, 1, 50);
MERGE INTO EPP_ProductionOrder_Routing (BillDtlID, BillID, ProcessNo, ControlCodeId, SubPlantId, WorkCenterId, Text, DemandConfirmQuantity)
  KEY (BillDtlID) VALUES (21, 1, '0010', 1, 10, 6, 'cut', 0), (22, 1, '0020', 2, 10, 5, 'weld', 0), (23, 1, '0030', 1, 10, 6, 'paint', 0), (24, 1, '0040', 3, 10, 6, 'pack', 0);
MERGE INTO EPP_ProductionOrder_Bom (BillDtlID, BillID, BomProcessNo, BomPlantId, SubMaterialId, SubQuantity, SubDemandQuantity)
  KEY (BillDtlID) VALUES (31, 1, '0010', 10, 2, 2, 100), (32, 1, '0020', 10, 3, 1, 50);
MERGE INTO EPP_MPSMRPRunning (BillID, PlantID, MaterialID, StartDate, EndDate, IsRunMRP) KEY (BillID) VALUES (1, 10, 0, 20300101, 20300331, 1);
MERGE INTO EPP_Plant (ID, PlantCalendarId) KEY (ID) VALUES (10, 1);
MERGE INTO EPP_CalendarDay (OID, CalendarID, DBDate, DAYTYPE) KEY (OID) VALUES (1, 1, 20300105, 0), (2, 1, 20300106, 0);
MERGE INTO EPP_MRPType (ID, MRPForm) KEY (ID) VALUES (1, 'M'), (2, 'D');
MERGE INTO EGS_Material (ID, Name, BaseUnitID) KEY (ID) VALUES (1, 'bike', 3), (2, 'wheel', 3), (3, 'frame', 3);
MERGE INTO EGS_Material_MRP (BillDtlID, ID, PPMRPBillID, MRP_PlantID, PPPurType, PPMRPTypeId, PPStrategy, PPSpecialPurTypeId, PPInspectionTime, PPIn_houseProductionTime, PPLeadTime)
  KEY (BillDtlID) VALUES (11, 1, 1, 10, 'E', 1, 20, -1, 1, 2, 0), (12, 2, 2, 10, 'F', 2, 20, -1, 1, 0, 3), (13, 3, 3, 10, 'F', 2, 20, -1, 1, 0, 5);
MERGE INTO EPP_MaterialBomHead (BillID, PlantID, MaterialID, BaseAmount, ValidDateFrom) KEY (BillID) VALUES (100, 10, 1, 1, 20200101),
  (200, 20, 7, 1, 20200101), (201, 20, 2, 1, 20200101);
MERGE INTO EPP_MaterialBomDtl (BillDtlID, BillID, SubmaterialID, Quantity, AssemblyLossRate) KEY (BillDtlID) VALUES (1001, 100, 2, 2, 0), (1002, 100, 3, 1, 0),
  (2001, 200, 2, 4, 0), (2002, 200, 8, 1, 0), (2011, 201, 9, 1, 0), (2012, 201, 10, 36, 0);
MERGE INTO ESD_SaleOrderHead (BillID, BillingTypeID) KEY (BillID) VALUES (50, 12);
MERGE INTO ESD_SaleOrderMaterialDtl (BillDtlID, BillID, PlantID, MaterialID, Outboundplanttime, BaseAmount, IsMRPMPS, Globalkey)
  KEY (BillDtlID) VALUES (501, 50, 10, 1, 20300215, 5, 1, 'G1');
MERGE INTO EMM_MaterialStorage (OID, MaterialID, PlantID, UnitID, QuantityBalance) KEY (OID) VALUES (1, 2, 10, 3, 4);
