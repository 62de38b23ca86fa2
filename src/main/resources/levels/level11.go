total: 23
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: bunker
pos: 1000 150 37
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 1300 150 41
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 1600 150 34
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 1900 150 300
rot: 0 0 0
scale: 1 1 1
object: radar
pos: 2200 150 18
rot: 0 0 0
scale: 1 1 1
object: bunker
pos: 2500 150 23
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 2800 150 35
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 3100 150 41
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 3400 150 300
rot: 0 0 0
scale: 1 1 1
object: radar
pos: 3700 150 26
rot: 0 0 0
scale: 1 1 1
object: bunker
pos: 4000 150 18
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 4300 150 20
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 4600 150 31
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 4900 150 300
rot: 0 0 0
scale: 1 1 1
object: bung
pos: 600 250 18
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 1300 250 36
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 2000 250 15
rot: 0 0 0
scale: 1 1 1
object: zv1
pos: 2700 250 26
rot: 0 0 0
scale: 1 1 1
object: zv2
pos: 3400 250 32
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 4100 250 13
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 4800 250 33
rot: 0 0 0
scale: 1 1 1
object: fir
pos: 5500 250 24
rot: 0 0 0
scale: 1 1 1
