package com.valtaren.model.wall;

import java.io.Serializable;

/**
 * The grade in one skill of an other-skills result card.
 */
public class OtherSkillGrade implements Serializable {

    private String skillName;
    private String grade;

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

}
