/*
 * Holds one plant's stats, its pot, its dates and its backing Plant record. loadPlant builds the
 * current plant from the stored record through CoreDataManager. It then fills in the name, class
 * and difficulty from the default plant whose type matches. Difficulty drives both scale methods,
 * and requiredExForNextLevel combines its scale with the level to give an experience threshold.
 */
package com.cyralix.plantnanny.object;

import com.cyralix.plantnanny.model.Plant;

import java.util.Date;

public class PlantHelper {

    private long plantID;
    private int plantType;
    private String name;
    private String desc;
    private long classID;
    private int difficulty;
    private int needs;
    private int produce;
    private int firstProduce;
    private long potID;
    private double doubleExpLimit;
    private int level;
    private int state;
    private int gardenType;
    private String nickName; // user-defined
    private Date createdDate;
    private Date movedDate;
    private Date harvestedDate;
    private double potOffset;

    private double experience;

    private int totalDrank;
    private int totalSeeds;

    /**
     * The stored record behind this helper; it is set by the Plant constructor and stays null for
     * helpers built from the catalogue constructor.
     */
    private Plant plant = null;

    /**
     * The type arrives as a long and is narrowed to int by a cast, while classID is widened to
     * long. Fields not passed in stay at 0 or null.
     */
    public PlantHelper(long plantType,
               String name,
               String desc,
               int classID,
               int difficulty,
               int needs,
               int produce,
               int firstProduce) {
        super();
        this.plantType = (int) plantType;
        this.name = name;
        this.desc = desc;
        this.classID = classID;
        this.difficulty = difficulty;
        this.needs = needs;
        this.produce = produce;
        this.firstProduce = firstProduce;
        this.level = 1; // max to 4
    }

    /**
     * Level starts at 1 here; loadPlant then overwrites it with the stored level.
     */
    public PlantHelper(Plant plant) {
        this.level = 1;
        setPlant(plant);
    }

    /**
    * return a PlantHelper instance that loaded from db, if no plant on db, return null
    */
    public static PlantHelper loadPlant() {
        Plant plant = CoreDataManager.getInstance().getPlant();
        if (plant == null) {
            return null;
        }

        PlantHelper plantHelper = new PlantHelper(plant);

        // basic info
        plantHelper.setPlantType(plant.getTypeId());
        plantHelper.setPlantID(plant.getId());
        plantHelper.setState(plant.getState());
        plantHelper.setExperience(plant.getEx());
        plantHelper.setDoubleExpLimit(plant.getDoubleExpLimit());
        plantHelper.setLevel(plant.getLevel());
        plantHelper.setPotID(plant.getPotId());
        // Builds a separate Date from the stored creation time's milliseconds rather than keeping
        // the stored object.
        Date d = new Date();
        d.setTime(plant.getCreatedTime().getTime());
        plantHelper.setCreatedDate(d);
        plantHelper.setPotOffset(CoreDataManager.getInstance().potOffsetByID(plant.getPotId()));

        // The stored name must be non-null, since toString is called on it.
        plantHelper.setNickName(plant.getName().toString());

        // set value from default
        for (PlantHelper defaultPlant : CoreDataManager.getInstance().defaultPlants()) {
            if (defaultPlant.getPlantType() == plantHelper.getPlantType()) {
                plantHelper.setName(defaultPlant.getName());
                plantHelper.setClassID(defaultPlant.getClassID());
                plantHelper.setDifficulty(defaultPlant.getDifficulty());
                break;
            }
        }

        return plantHelper;
    }

    public long getClassID() {
        return classID;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getDesc() {
        return desc;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public double getDoubleExpLimit() {
        return doubleExpLimit;
    }

    public double getExperience() {
        return experience;
    }

    public int getFirstProduce() {
        return firstProduce;
    }

    public int getGardenType() {
        return gardenType;
    }

    public Date getHarvestedDate() {
        return harvestedDate;
    }

    /**
     * Difficulty 2 gives 0.7 and 3 gives 0.85; 1 and any other value fall back to 0.5.
     */
    public double getInsufficientScale() {
        double scale = 0.5;
        switch (difficulty) {
            case 2:
                scale = 0.7;
                break;
            case 3:
                scale = 0.85;
                break;
            case 1:
            default:
                scale = 0.5;
        }
        return scale;
    }

    public int getLevel() {
        return level;
    }

    public Date getMovedDate() {
        return movedDate;
    }

    public String getName() {
        return name;
    }

    public int getNeeds() {
        return needs;
    }

    public String getNickname() {
        return nickName;
    }

    public Plant getPlant() {
        return this.plant;
    }

    public long getPlantId() {
        return plantID;
    }

    public int getPlantType() {
        return plantType;
    }

    public long getPotId() {
        return potID;
    }

    public double getPotOffset() {
        return potOffset;
    }

    public int getProduce() {
        return produce;
    }

    public int getState() {
        return state;
    }

    public int getTotalDrank() {
        return totalDrank;
    }

    public int getTotalSeeds() {
        return totalSeeds;
    }

    /**
     * Multiplies the difficulty scale by a per-level base of 100, 300, 500 or 700. For example,
     * difficulty 2 at level 3 needs 1.3 * 500 = 650. Any level outside 1 to 4 returns
     * Double.MAX_VALUE, a threshold experience cannot reach in practice.
     */
    public double requiredExForNextLevel() {
        double required = scaleForRequiredEx();
        switch (level) {
            case 1:
                required *= 100;
                break;
            case 2:
                required *= 300;
                break;
            case 3:
                required *= 500;
                break;
            case 4:
                required *= 700;
                break;
            default:
                required = Double.MAX_VALUE;
        }
        return required;
    }

    /**
     * Difficulty 2 gives 1.3 and 3 gives 1.6; every other value, including 0 from an unmatched
     * type, gives 1.0.
     */
    public double scaleForRequiredEx() {
        double scale = 1.0;
        switch (difficulty) {
            case 2:
                scale = 1.3;
                break;
            case 3:
                scale = 1.6;
                break;
            case 1:
            default:
                scale = 1.0;
        }
        return scale;
    }

    public void setClassID(long classID) {
        this.classID = classID;
    }
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }
    public void setDoubleExpLimit(double doubleExpLimit) {
        this.doubleExpLimit = doubleExpLimit;
    }
    public void setExperience(double experience) {
        this.experience = experience;
    }
    public void setFirstProduce(int firstProduce) {
        this.firstProduce = firstProduce;
    }
    public void setGardenType(int gardenType) {
        this.gardenType = gardenType;
    }
    public void setHarvestedDate(Date harvestedDate) {
        this.harvestedDate = harvestedDate;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public void setMovedDate(Date movedDate) {
        this.movedDate = movedDate;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNeeds(int needs) {
        this.needs = needs;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public void setPlant(Plant plant) {
        this.plant = plant;
    }
    public void setPlantID(long plantID) {
        this.plantID = plantID;
    }
    public void setPlantType(int plantType) {
        this.plantType = plantType;
    }
    public void setPotID(long potID) {
        this.potID = potID;
    }
    public void setPotOffset(double potOffset) {
        this.potOffset = potOffset;
    }
    public void setProduce(int produce) {
        this.produce = produce;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setTotalDrank(int totalDrank) {
        this.totalDrank = totalDrank;
    }
    public void setTotalSeeds(int totalSeeds) {
        this.totalSeeds = totalSeeds;
    }

}
