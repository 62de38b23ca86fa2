total: 20
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: bunker
pos: 1000 150 23
rot: 0 0 0
scale: 1 1 1
object: soldier_gun
pos: 1300 150 34
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 1600 150 41
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 1900 150 300
rot: 0 0 0
scale: 1 1 1
object: bunker
pos: 2200 150 27
rot: 0 0 0
scale: 1 1 1
object: soldier_gun
pos: 2500 150 18
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 2800 150 20
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 3100 150 300
rot: 0 0 0
scale: 1 1 1
object: bunker
pos: 3400 150 40
rot: 0 0 0
scale: 1 1 1
object: soldier_gun
pos: 3700 150 40
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 4000 150 30
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 4300 150 300
rot: 0 0 0
scale: 1 1 1
object: zv2
pos: 600 250 13
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 1300 250 29
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 2000 250 29
rot: 0 0 0
scale: 1 1 1
object: fir
pos: 2700 250 13
rot: 0 0 0
scale: 1 1 1
object: bung
pos: 3400 250 35
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 4100 250 21
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 4800 250 19
rot: 0 0 0
scale: 1 1 1
