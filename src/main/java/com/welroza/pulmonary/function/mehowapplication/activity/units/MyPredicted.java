/*
 * Computes predicted lung-function reference values from a user's height, birthday and gender with
 * linear formulas, plus a lung age and a body surface area. Each predicted value subtracts a
 * per-year age term for ages 25 to 70. For ages 18 to 24 it subtracts a fixed constant that equals
 * that same term at age 25. Every predicted-value method returns 0 when height or birthday is
 * null, the gender is neither 1 nor 2, or the age is outside 18 to 70. The lung age and body
 * surface area results go through MyUnits.sub2Nun before they are returned.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.units;

import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;

public class MyPredicted {

    /**
     * Height is divided by 100 before scaling. Example for gender 1, height 175, age 30: 1.75*6.10
     * - 0.028*30 - 4.65 = 10.675 - 0.84 - 4.65 = 5.185.
     */
    public static float getSvc(UserMember userPerson){
        float backnum = 0;
        if(userPerson.getHeight()!=null && userPerson.getBirthday()!=null){
            float high = userPerson.getHeight();
            int age = MyUnits.getUserAge(userPerson.getBirthday());
            if(userPerson.getGender()==1){
                if(18<=age&&age<=24){
                    // The constant is 0.028*25, so everyone from 18 to 24 gets the age-25 value;
                    // the other methods use the same pattern (for example 0.013*25 = 0.325 and
                    // 0.029*25 = 0.725).
                    backnum = (float)((high/100)*6.10-0.7000000000000001-4.65);
                }else if(25<=age&&age<=70){
                    backnum = (float)((high/100)*6.10-0.028*age-4.65);
                }
            }else if(userPerson.getGender()==2){
                if(18<=age&&age<=24){
                    backnum = (float)((high/100)*4.66-0.65-3.28);
                }else if(25<=age&&age<=70){
                    backnum = (float)((high/100)*4.66-0.026*age-3.28);
                }
            }
        }
        return backnum;
    }

    public static float getErv(UserMember userPerson){
        float backnum = 0;
        if(userPerson.getHeight()!=null && userPerson.getBirthday()!=null){
            float high = userPerson.getHeight();
            int age = MyUnits.getUserAge(userPerson.getBirthday());
            if(userPerson.getGender()==1){
                if(18<=age&&age<=24){
                    backnum = (float)((high/100)*1.03-0.325+0.14);
                }else if(25<=age&&age<=70){
                    backnum = (float)((high/100)*1.03-0.013*age+0.14);
                }
            }else if(userPerson.getGender()==2){
                if(18<=age&&age<=24){
                    backnum = (float)((high/100)*0.43-0.375+1.00);
                }else if(25<=age&&age<=70){
                    backnum = (float)((high/100)*0.43-0.015*age+1.00);
                }
            }
        }
        return backnum;
    }

    public static float getFvc(UserMember userPerson){
        float backnum = 0;
        if(userPerson.getHeight()!=null && userPerson.getBirthday()!=null){
            float high = userPerson.getHeight();
            int age = MyUnits.getUserAge(userPerson.getBirthday());
            if(userPerson.getGender()==1){
                if(18<=age&&age<=24){
                    backnum = (float)(5.76*(high/100)-0.65-4.34);
                }else if(25<=age&&age<=70){
                    backnum = (float)(5.76*(high/100)-0.026*age-4.34);
                }
            }else if(userPerson.getGender()==2){
                if(18<=age&&age<=24){
                    backnum = (float)(4.43*(high/100)-0.65-2.89);
                }else if(25<=age&&age<=70){
                    backnum = (float)(4.43*(high/100)-0.026*age-2.89);
                }
            }
        }
        return backnum;
    }

    public static float getFev1(UserMember userPerson){
        float backfev1 = 0;
        if(userPerson.getHeight()!=null && userPerson.getBirthday()!=null){
            float high = userPerson.getHeight();
            int age = MyUnits.getUserAge(userPerson.getBirthday());
            if(userPerson.getGender()==1){
                if(18<=age&&age<=24){
                    backfev1 = (float)((high/100)*4.30-0.7250000000000001-2.49);
                }else if(25<=age&&age<=70){
                    backfev1 = (float)((high/100)*4.30-0.029*age-2.49);
                }
            }else if(userPerson.getGender()==2){
                if(18<=age&&age<=24){
                    backfev1 = (float)((high/100)*3.95-0.625-2.60);
                }else if(25<=age&&age<=70){
                    backfev1 = (float)((high/100)*3.95-0.025*age-2.60);
                }
            }
        }
        return backfev1;
    }

    public static float getPef(UserMember userPerson){
        float backpef = 0;
        if(userPerson.getHeight()!=null && userPerson.getBirthday()!=null){
            float high = userPerson.getHeight();
            int age = MyUnits.getUserAge(userPerson.getBirthday());
            if(userPerson.getGender()==1){
                if(18<=age&&age<=24){
                    backpef = (float)((high/100)*6.14-1.075+0.15);
                }else if(25<=age&&age<=70){
                    backpef = (float)((high/100)*6.14-0.043*age+0.15);
                }
            }else if(userPerson.getGender()==2){
                if(18<=age&&age<=24){
                    backpef = (float)((high/100)*5.50-0.75-1.11);
                }else if(25<=age&&age<=70){
                    backpef = (float)((high/100)*5.50-0.03*age-1.11);
                }
            }
        }
        return backpef;
    }

    /**
     * Returns a percentage that depends only on age and gender; height is never used, yet a null
     * height still yields 0.
     */
    public static float getFev1toFvc(UserMember userPerson){
        float backpef = 0;
        if(userPerson.getHeight()!=null && userPerson.getBirthday()!=null){
            int age = MyUnits.getUserAge(userPerson.getBirthday());
            if(userPerson.getGender()==1){
                if(18<=age&&age<=24){
                    // Matches the age-25 value of the formula below: 87.21 - 0.18*25 = 82.71.
                    backpef = 82.71f;
                }else if(25<=age&&age<=70){
                    backpef = (float)(87.21-0.18*age);
                }
            }else if(userPerson.getGender()==2){
                if(18<=age&&age<=24){
                    // Likewise 89.10 - 0.19*25 = 84.35.
                    backpef = 84.35f;
                }else if(25<=age&&age<=70){
                    backpef = (float)(89.10-0.19*age);
                }
            }
        }
        return backpef;
    }

    public static float getMmef(UserMember userPerson){
        float backpef = 0;
        if(userPerson.getHeight()!=null && userPerson.getBirthday()!=null){
            float high = userPerson.getHeight();
            int age = MyUnits.getUserAge(userPerson.getBirthday());
            if(userPerson.getGender()==1){
                if(18<=age&&age<=24){
                    backpef = (float)((high/100)*1.94-1.075+2.70);
                }else if(25<=age&&age<=70){
                    backpef = (float)((high/100)*1.94-0.043*age+2.70);
                }
            }else if(userPerson.getGender()==2){
                if(18<=age&&age<=24){
                    backpef = (float)((high/100)*1.25-0.8500000000000001+2.92);
                }else if(25<=age&&age<=70){
                    backpef = (float)((high/100)*1.25-0.034*age+2.92);
                }
            }
        }
        return backpef;
    }

    /**
     * Works backwards from a measured fev1 and needs height and weight, but not a birthday.
     * Example for gender 1, height 175, weight 70, fev1 3.5: (7.315 + 0.455 - 2.9624 - 3.5) /
     * 0.0246 ≈ 53.15.
     */
    public static float getLungAge(UserMember userPerson,float fev1){
        float lungAge = 0;
        if(userPerson.getHeight()!=null && userPerson.getWeight()!=null){
            float high = userPerson.getHeight();
            float weight = userPerson.getWeight();
            if(userPerson.getGender()==1){
                lungAge = MyUnits.sub2Nun( (float)((0.0418*high+0.0065*weight-2.9624-fev1)/0.0246) );
            }else if(userPerson.getGender()==2){
                // Weight is not used for gender 2. Any other gender value leaves the result at 0.
                lungAge = MyUnits.sub2Nun( (float)((0.0400*high-2.9907-fev1)/0.0166) );
            }
        }
        return lungAge;
    }

    /**
     * Takes plain numbers and does no null or range checks. Example: height 175, weight 70 gives
     * 1.0675 + 0.868 - 0.0099 = 1.9256.
     */
    public static float getBsa(float high, float weight){
        return MyUnits.sub2Nun((float)( (0.0061*high+0.0124*weight-0.0099) ));
    }
}
