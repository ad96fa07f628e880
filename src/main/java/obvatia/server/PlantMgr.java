package obvatia.server;

public interface PlantMgr extends GenericMgr {
}
